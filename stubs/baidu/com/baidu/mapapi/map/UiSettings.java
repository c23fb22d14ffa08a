// Stand-in for the Baidu map SDK's gesture and compass switches: kept, as no map is drawn or touched.
package com.baidu.mapapi.map;

public class UiSettings {
	private boolean compass = true;
	private boolean scroll = true;
	private boolean zoom = true;
	private boolean rotate = true;
	private boolean overlooking = true;

	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) {
		compass = enabled;
	}

	public void setAllGesturesEnabled(boolean enabled) {
		scroll = enabled;
		zoom = enabled;
		rotate = enabled;
		overlooking = enabled;
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		scroll = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		zoom = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotate = enabled;
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
		overlooking = enabled;
	}
}
