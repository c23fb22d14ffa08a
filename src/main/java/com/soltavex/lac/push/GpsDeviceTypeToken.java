/*
 * Gson type token for a single GPSDeviceInfo object, created by GpsDeviceFetcher to parse one
 * device rather than a list.
 */
package com.soltavex.lac.push;

import com.google.gson.reflect.TypeToken;
import com.soltavex.lac.bean.GPSDeviceInfo;

class GpsDeviceTypeToken extends TypeToken<GPSDeviceInfo> {
	
	final GpsDeviceFetcher owner;
	
	GpsDeviceTypeToken(GpsDeviceFetcher owner) {
		super();
		this.owner = owner;
	}
}
