/*
 * Handles one location callback: a network or GPS fix updates shared AppConfig fields, and every
 * callback, with or without a fix, stops the location client.
 */
package com.soltavex.lac.util;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.soltavex.lac.config.AppConfig;

public class LocationReceiver implements BDLocationListener {
	final LeXingApplation application;
	public LocationReceiver(LeXingApplation application){
		this.application = application;
	}
	@Override
	public void onReceiveLocation(BDLocation location) {
		if(location.getLocType()==BDLocation.TypeNetWorkLocation||location.getLocType()==BDLocation.TypeGpsLocation){
			// Province, city and district go into AppConfig.sessionKey, tokenValue and userName,
			// in that order.
			AppConfig.sessionKey = location.getProvince();
			AppConfig.tokenValue = location.getCity();
			AppConfig.userName = location.getDistrict();
			AppConfig.defaultLocation = new LatLng(location.getLatitude(), location.getLongitude());
			AppConfig.defaultAddress = location.getAddrStr();
			// A blank city leaves the previous defaultCity in place.
			if(!DisplayUtils.isBlank(location.getCity())){
				AppConfig.defaultCity = location.getCity();
			}
			application.locationClient.stop();
		}else {
			application.locationClient.stop();
		}
	}

}
