// Stand-in for the Baidu overlay utility for walking routes: the route's line plus start and end markers,
// whose icons subclasses give through getStartMarker() and getTerminalMarker().
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteOverlay extends OverlayManager {
	private static final int LINE_COLOR = 0xFF3A8EE6;
	private static final int LINE_WIDTH = 10;

	private WalkingRouteLine route;

	public WalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(WalkingRouteLine route) {
		this.route = route;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> list = new ArrayList<OverlayOptions>();
		if (route == null) {
			return list;
		}
		LatLng start = route.getStarting().getLocation();
		LatLng end = route.getTerminal().getLocation();
		List<LatLng> points = new ArrayList<LatLng>();
		points.add(start);
		points.add(end);
		list.add(new PolylineOptions().points(points).color(LINE_COLOR).width(LINE_WIDTH));
		list.add(new MarkerOptions().position(start).icon(getStartMarker()));
		list.add(new MarkerOptions().position(end).icon(getTerminalMarker()));
		return list;
	}

	/** The start marker's icon; none by default. */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** The end marker's icon; none by default. */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}
}
