/*
 * Turns connectivity broadcasts into messages for messageHandler. Each message has what 1 and a
 * status in arg1: -200 means offline and 10001 means online, followed where a device exists by 1
 * or 0 for the first GPS device. The receiver also sets the shared flags primaryFlag and firstRun.
 * Going offline sets pendingRefresh, which NetworkStatusHandler uses to restart data refresh once
 * the connection returns.
 */
package com.soltavex.lac.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.soltavex.lac.bean.GPSDeviceInfo;
import com.soltavex.lac.config.AppConfig;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.lac.util.LeXingApplation;

class NetworkChangeReceiver extends BroadcastReceiver {
	final BaseLexingActivity activity;
	
	NetworkChangeReceiver(BaseLexingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Counts as offline only when all three checks fail; if any one passes, the connected
		// branch runs.
		if (!(ApiClient.isNetworkAvailable(context))
				&& (!ApiClient.isWifiConnected(context)) && (!ApiClient.isMobileConnected(context))) {
			Log.i("tag", "unconnect");
			BaseLexingActivity.primaryFlag = false;
			LeXingApplation.firstRun = false;
			// A new Message is built for each send because a sent Message belongs to the queue and
			// must not be reused.
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = -200;
			LeXingApplation.pendingRefresh = true;
			activity.messageHandler.sendMessage(msg); // 进入无信号模式

			// 无网络连接后使默认定位地址归于居家地址
			AppConfig.defaultLocation = AppConfig.homeLocation;
			
			// While offline, the first device is always reported as status 1, whatever its own
			// status. That makes the main screen hide its state bar.
			if (BaseActivity.app != null) {
				activity.gpsDeviceList = BaseActivity.app.getGpsDeviceInfoList();
				if (activity.gpsDeviceList != null && activity.gpsDeviceList.size() > 0) {
					activity.currentGpsDevice = (GPSDeviceInfo) activity.gpsDeviceList.get(0);
					
					msg = new Message();
					msg.what = 1;
					msg.arg1 = 1;
					activity.messageHandler.sendMessage(msg);
				}
			}
		} else {
			BaseLexingActivity.primaryFlag = true;
			LeXingApplation.firstRun = true;
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = 10001;
			activity.messageHandler.sendMessage(msg); // 正常模式
			if (BaseActivity.app != null) {
				activity.gpsDeviceList = BaseActivity.app.getGpsDeviceInfoList();
				if (activity.gpsDeviceList != null && activity.gpsDeviceList.size() > 0) {
					activity.currentGpsDevice = (GPSDeviceInfo) activity.gpsDeviceList.get(0);
					
					// While online, only device status 1 or 0 is forwarded; any other status sends
					// no device message.
					if (activity.currentGpsDevice.getStatus() == 1) {
						msg = new Message();
						msg.what = 1;
						msg.arg1 = 1;
						activity.messageHandler.sendMessage(msg);
					} else if (activity.currentGpsDevice.getStatus() == 0) {
						msg = new Message();
						msg.what = 1;
						msg.arg1 = 0;
						activity.messageHandler.sendMessage(msg);
					}
				}
			}
		}
	}
}
