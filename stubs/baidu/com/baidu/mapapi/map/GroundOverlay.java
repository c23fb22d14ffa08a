// Stand-in for the Baidu map SDK's ground overlay: an image laid over a bounds box, which we do not draw; keeps its options.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public class GroundOverlay extends Overlay {
	private final BitmapDescriptor image;
	private final LatLngBounds bounds;
	private final float transparency;

	GroundOverlay(BitmapDescriptor image, LatLngBounds bounds, float transparency) {
		this.image = image;
		this.bounds = bounds;
		this.transparency = transparency;
	}
}
