// Stand-in for the Baidu map SDK's marker: a rendered icon we do not draw; keeps what its options gave it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	private final LatLng position;
	private final String title;
	private final BitmapDescriptor icon;
	private final float anchorX;
	private final float anchorY;
	private final boolean perspective;
	private final boolean draggable;

	Marker(LatLng position, String title, BitmapDescriptor icon, float anchorX, float anchorY,
			boolean perspective, boolean draggable) {
		this.position = position;
		this.title = title;
		this.icon = icon;
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		this.perspective = perspective;
		this.draggable = draggable;
	}

	public String getTitle() {
		return title;
	}
}
