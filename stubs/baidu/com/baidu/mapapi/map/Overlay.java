// Stand-in for the Baidu map SDK's overlay base: a rendered shape we do not draw; it knows its map and removes itself from it.
package com.baidu.mapapi.map;

public abstract class Overlay {
	BaiduMap map;

	public void remove() {
		if (map != null) {
			map.overlays.remove(this);
			map = null;
		}
	}
}
