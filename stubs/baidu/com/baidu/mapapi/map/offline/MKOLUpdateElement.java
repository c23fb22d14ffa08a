// Stand-in for the Baidu offline-map SDK's download state: plain data (city, size in bytes, percent done).
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
	public int cityID;
	public String cityName;
	public int size;
	public int ratio;

	MKOLUpdateElement(int cityID, String cityName, int size, int ratio) {
		this.cityID = cityID;
		this.cityName = cityName;
		this.size = size;
		this.ratio = ratio;
	}

	MKOLUpdateElement copy() {
		return new MKOLUpdateElement(cityID, cityName, size, ratio);
	}
}
