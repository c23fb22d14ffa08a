// Stand-in for the Baidu map SDK's ground overlay options: collects the image, its bounds and transparency.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public class GroundOverlayOptions extends OverlayOptions {
	private BitmapDescriptor image;
	private LatLngBounds bounds;
	private float transparency = 1f;

	public GroundOverlayOptions image(BitmapDescriptor image) {
		this.image = image;
		return this;
	}

	public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
		this.bounds = bounds;
		return this;
	}

	public GroundOverlayOptions transparency(float transparency) {
		this.transparency = transparency;
		return this;
	}

	@Override
	Overlay newOverlay() {
		return new GroundOverlay(image, bounds, transparency);
	}
}
