// Stand-in for the Baidu offline-map SDK's catalogue entry: plain data (id, name, type, size in bytes, child cities).
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {
	/** 0 the national base map, 1 a province with child cities, 2 a city. */
	public int cityType;
	public int cityID;
	public String cityName;
	public int size;
	public ArrayList<MKOLSearchRecord> childCities;

	MKOLSearchRecord(int cityType, int cityID, String cityName, int size) {
		this.cityType = cityType;
		this.cityID = cityID;
		this.cityName = cityName;
		this.size = size;
	}
}
