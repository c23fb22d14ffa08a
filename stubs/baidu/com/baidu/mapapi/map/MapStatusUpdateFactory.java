// Stand-in for the Baidu map SDK's camera change factory: each update is worked out from the current status.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {
	private static final float MIN_ZOOM = 3f;
	private static final float MAX_ZOOM = 21f;

	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(current -> status);
	}

	public static MapStatusUpdate newLatLng(LatLng target) {
		return new MapStatusUpdate(current -> new MapStatus.Builder(current).target(target).build());
	}

	public static MapStatusUpdate zoomBy(float amount) {
		return new MapStatusUpdate(current -> new MapStatus.Builder(current)
				.zoom(clampZoom(current.zoom + amount)).build());
	}

	/** Centres on the bounds and takes the largest zoom at which they fit width x height pixels. */
	public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int width, int height) {
		return new MapStatusUpdate(current -> new MapStatus.Builder(current)
				.target(bounds.getCenter()).zoom(fitZoom(bounds, width, height, current.zoom)).build());
	}

	/** Web Mercator: the world is 256 * 2^zoom pixels wide. */
	private static float fitZoom(LatLngBounds bounds, int width, int height, float fallback) {
		double lngSpan = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
		double latSpan = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude))
				/ (2 * Math.PI);
		double zoom = Double.MAX_VALUE;
		if (lngSpan > 0 && width > 0) {
			zoom = log2(width / (256 * lngSpan));
		}
		if (latSpan > 0 && height > 0) {
			zoom = Math.min(zoom, log2(height / (256 * latSpan)));
		}
		return zoom == Double.MAX_VALUE ? fallback : clampZoom((float) zoom);
	}

	private static double mercatorY(double latitude) {
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
	}

	private static double log2(double value) {
		return Math.log(value) / Math.log(2);
	}

	private static float clampZoom(float zoom) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}
}
