// Stand-in for the Baidu map SDK's map view: the renderer is not rebuilt. A plain FrameLayout with a
// blank map surface (child 0) and the logo's place (child 1, which the app removes); it owns one BaiduMap
// and keeps its lifecycle and control settings.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap();
	private boolean resumed;
	private boolean zoomControlsShown = true;
	private Point scaleControlPosition;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View surface = new View(context);
		surface.setBackgroundColor(0xFFE8E4DA);
		addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(new View(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
		resumed = true;
	}

	public void onPause() {
		resumed = false;
	}

	public void onDestroy() {
		resumed = false;
		map.destroy();
	}

	public void showZoomControls(boolean show) {
		zoomControlsShown = show;
	}

	public void setScaleControlPosition(Point position) {
		scaleControlPosition = position;
	}
}
