// Stand-in for the Baidu map SDK's marker options: collects a marker's position, title, icon and look.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Holds fewer settings than the Baidu SDK's MarkerOptions, which also offers z-index, visibility,
 * alpha and rotation.
 */
public class MarkerOptions extends OverlayOptions {
	private LatLng position;
	private String title;
	private BitmapDescriptor icon;
	private float anchorX = 0.5f;
	private float anchorY = 1f;
	private boolean perspective;
	private boolean draggable;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions anchor(float anchorX, float anchorY) {
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		this.perspective = perspective;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	@Override
	Overlay newOverlay() {
		return new Marker(position, title, icon, anchorX, anchorY, perspective, draggable);
	}
}
