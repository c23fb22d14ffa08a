/*
 * Calls reloadDeviceData on every open DeviceInfoActivity in LeXingApplation.activityStack
 * whenever any message arrives, ignoring its contents; handleMessage runs on the looper of the
 * creating thread.
 */
package com.soltavex.lac.push;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.activity.DeviceInfoActivity;
import com.soltavex.lac.util.LeXingApplation;

class DeviceInfoHandler extends Handler {

	final ServerPushManager owner;
	
	DeviceInfoHandler(ServerPushManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		for (Activity activity : LeXingApplation.activityStack) {
			// A name counts as a match when it contains this text anywhere in the full class name,
			// and the cast below relies on each match being that type.
			if (activity.getClass().getName()
					.indexOf("DeviceInfoActivity") >= 0) {
				
				DeviceInfoActivity deviceInfoActivity = (DeviceInfoActivity)activity;
				if (deviceInfoActivity != null) {
					deviceInfoActivity.reloadDeviceData();
				}
			}
		}
	}
}
