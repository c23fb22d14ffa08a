/*
 * Background task that, while primaryFlag is set, fetches one GPS device by the id given at
 * construction. It replaces the application's GPS device list with a one-element list holding that
 * device, saves the list as JSON in owner.prefs and calls owner.notifyTopActivityDevice. The whole
 * fetch holds the owner.prefs lock. Its status stays in a local, so owner.resultCode is not
 * changed.
 */
package com.soltavex.lac.push;

import android.util.Log;

import com.google.gson.Gson;
import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.bean.CoreUserInfo;
import com.soltavex.lac.bean.EbikeInfo;
import com.soltavex.lac.bean.GPSDeviceInfo;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.JsonUtils;
import com.soltavex.lac.util.PreferenceWriter;
import com.soltavex.util.ResponseKeys;
import com.soltavex.util.StringHelper;

import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Map;

class GpsDeviceFetcher implements Runnable {
	
	final ServerPushManager owner;
	int deviceId = -1;
	
	GpsDeviceFetcher(ServerPushManager owner, int deviceId) {
		this.owner = owner;
		this.deviceId = deviceId;
	}

	/*
	 * (非 Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		if (!BaseLexingActivity.primaryFlag) {
			return;
		}
		
		// get gps device list
		synchronized (owner.prefs) {
			final CoreUserInfo userInfo = owner.app.getUserInfo();
			final ArrayList<EbikeInfo> ebikeList = owner.app.getEbikeBaseList();
			if (userInfo != null) {
				final String lexingKey = userInfo.getLexingKey();
				final String uri = MessageFormat.format(
						"/gps/{0}.json?coord_type=2", "" + deviceId);
				@SuppressWarnings("unchecked")
				final Map<String, Object> resultMap = (Map<String, Object>) ApiClient
						.get(lexingKey, uri, null);
				
				if (resultMap != null) {
					int qsmCode = StringHelper.parseIntOrDefault(resultMap.get(ResponseKeys.statusHeader));
					if (qsmCode == 10001) {
						try {
							final String jsonArray = StringHelper.trimToText(resultMap.get(ResponseKeys.bodyHeader));
							final Type type = new GpsDeviceTypeToken(this).getType();  
					        final Gson gson = new Gson();  
					        GPSDeviceInfo gpsInfo = gson.fromJson(jsonArray, type);
					        
					        if (gpsInfo != null) {
					        	// The single device replaces whatever list the application held,
					        	// so earlier entries are dropped.
					        	final ArrayList<GPSDeviceInfo> gpsList = new ArrayList<GPSDeviceInfo>();
					        	gpsList.add(gpsInfo);
				        		owner.app.setGpsDeviceInfoList(gpsList);
						        // This thread already holds the lock on owner.prefs, and Java
						        // monitors are reentrant, so this inner lock does not block.
						        synchronized (owner.prefs) {
						        	final String jsonArrayList = JsonUtils
											.toJsonList(gpsList);
											PreferenceWriter.saveGpsDeviceInfoArrayList(owner.prefs, jsonArrayList);
						        }
					        	owner.notifyTopActivityDevice();
					        }
						} catch (Exception e) {
							Log.e("tag", "convert object error");
						}
					}
				}
			}
		}
	}
}
