// Stand-in for the Baidu map SDK's polyline: a rendered line we do not draw; keeps what its options gave it (getPoints lets a test read the line).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {
	private final List<LatLng> points;
	private final int color;
	private final int width;
	private final int zIndex;
	private final boolean visible;

	Polyline(List<LatLng> points, int color, int width, int zIndex, boolean visible) {
		this.points = points;
		this.color = color;
		this.width = width;
		this.zIndex = zIndex;
		this.visible = visible;
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
