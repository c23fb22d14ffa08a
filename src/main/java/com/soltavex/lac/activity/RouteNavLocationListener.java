/*
 * Receives location fixes for route navigation. An accepted fix is pushed to the map's
 * own-location layer with the current compass direction. Its latitude, longitude, address and
 * radius are stored on the activity, where the compass listener reads them back, and the locating
 * flag is cleared.
 */
package com.soltavex.lac.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;

/**
 * 路径规划定位监听器
 */
public class RouteNavLocationListener implements BDLocationListener {

	final RouteNavActivity activity;

	public RouteNavLocationListener(RouteNavActivity activity) {

		this.activity = activity;

	}

	@Override
	public void onReceiveLocation(BDLocation location) {

		// A fix is dropped unless its latitude is below 50 and its longitude below 150. For
		// example, 39.9 and 116.4 pass, but a latitude of 51.0 does not.
		if (location != null && activity.mapView != null && location.getLatitude() < 50
				&& location.getLongitude() < 150) {

			/** 当前坐标点 **/
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(activity.pendingCount3)
					.latitude(location.getLatitude()).longitude(location.getLongitude()).build();

			/** 覆盖物定位圆图标准度 **/
			activity.compassAngle = location.getRadius();

			/** 设置定位数据 **/
			if (activity.baiduMap != null) {

				activity.baiduMap.setMyLocationData(locData);

			}
			/** 用户纬度值 **/
			activity.userLatitude = location.getLatitude();
			/** 用户经度值 **/
			activity.userLongitude = location.getLongitude();
			/** 用户当前地址 **/
			activity.userPosition = location.getAddrStr();

			/** 指定当前条件下的点位显示自定义配置对象 **/
			MyLocationConfiguration myLocationConfiguration = new MyLocationConfiguration(
					activity.locationMode3, true, null);

			/** 设置点位显示自定义配置 **/
			if (activity.baiduMap != null) {

				activity.baiduMap.setMyLocationConfigeration(myLocationConfiguration);

			}

			// The first accepted fix clears the locating flag.
			if (activity.locating) {

				activity.locating = false;

			}

		}

	}

}
