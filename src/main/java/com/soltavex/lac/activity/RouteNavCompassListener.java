/*
 * Feeds compass readings into the route map's own-location marker. Each value is cut to an int and
 * stored in pendingCount3. It is then combined with the last known latitude and longitude, plus
 * compassAngle as the accuracy, to rebuild the location data and the display configuration.
 */
package com.soltavex.lac.activity;

import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.soltavex.lac.util.OrientationListener;

/**
 * 路径规划指南针监听器
 */
class RouteNavCompassListener implements OrientationListener {

	final RouteNavActivity activity;

	RouteNavCompassListener(RouteNavActivity activity) {

		this.activity = activity;

	}

	@Override
	public void onValueChanged(float value) {

		/** 指南针角度 **/
		activity.pendingCount3 = (int) value;

		/** 根据用户的坐标和方向创建定位数据 **/
		MyLocationData localData = new MyLocationData.Builder().accuracy(activity.compassAngle)
				.direction(activity.pendingCount3).latitude(activity.userLatitude)
				.longitude(activity.userLongitude).build();

		// While baiduMap is null, both map updates are skipped, though the data and configuration
		// are still built.
		if (activity.baiduMap != null) {

			/** 设置点位数据 **/
			activity.baiduMap.setMyLocationData(localData);

		}

		/** 指定当前条件下的点位显示自定义配置对象 **/
		MyLocationConfiguration myLocationConfiguration = new MyLocationConfiguration(
				activity.locationMode3, true, null);
		if (activity.baiduMap != null) {

			/** 设置点位显示自定义配置 **/
			activity.baiduMap.setMyLocationConfigeration(myLocationConfiguration);

		}

	}

}
