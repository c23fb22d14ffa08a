/*
 * Walking route overlay whose start and end markers come from the activity's startIcon and endIcon
 * when they are set. When they are null, it falls back to the built-in start and end flag
 * drawables. The activity's fields are read at call time, not cached, so icons set on the activity
 * later are used from then on.
 */
package com.soltavex.lac.activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.soltavex.lac.R;

/**
 * 路径规划路径覆盖视图
 *
 */
class RouteNavRouteOverlay extends WalkingRouteOverlay {

	final RouteNavActivity activity;

	public RouteNavRouteOverlay(RouteNavActivity activity, BaiduMap baiduMap) {

		super(baiduMap);

		this.activity = activity;

	}

	/**
	 * 覆写起始BitmapDescriptor对象
	 *
	 * @return BitmapDescriptor 位图描述器
	 */
	@Override
	public BitmapDescriptor getStartMarker() {

		if (activity.startIcon != null) {

			return activity.startIcon;

		}

		return BitmapDescriptorFactory.fromResource(R.drawable.busdetail_start_flag);

	}

	/**
	 * 覆写终点BitmapDescriptor对象
	 *
	 * @return BitmapDescriptor 位图描述器
	 */
	@Override
	public BitmapDescriptor getTerminalMarker() {

		if (activity.endIcon != null) {

			return activity.endIcon;

		}

		return BitmapDescriptorFactory.fromResource(R.drawable.busdetail_end_flag);

	}

}
