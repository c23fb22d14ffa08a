/*
 * Routes messages to every MainFrameActivity found in LeXingApplation.activityStack, choosing the
 * action from msg.what. The values are: 0 updates the selected device, 1 reloads devices, 2 loads
 * device data, 3 resets the map, 4 refreshes everything, and 5 refreshes messages for the type
 * string in msg.obj. Values outside 0 to 5 do nothing. Each case scans the whole stack, so every
 * open MainFrameActivity instance receives the call on the looper of the thread that created this
 * handler.
 */
package com.soltavex.lac.push;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.activity.MainFrameActivity;
import com.soltavex.lac.util.LeXingApplation;

import java.util.Iterator;

class MainFrameDispatchHandler extends Handler {

	final ServerPushManager owner;
	
	MainFrameDispatchHandler(ServerPushManager owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Activity activity;
		
		// The same scan-and-cast loop repeats in each case; only the method called, and for 5 its
		// argument, differ.
		switch(msg.what) {
		case 0:
			for (Iterator<Activity> iterator = LeXingApplation.activityStack.iterator(); iterator.hasNext();) {
				activity = iterator.next();
				// A name counts as a match when it contains this text anywhere in the full class
				// name, and the cast relies on every match really being a MainFrameActivity.
				if (activity.getClass().getName()
						.indexOf("MainFrameActivity") >= 0) {
					
					MainFrameActivity mainFrameActivity = (MainFrameActivity)activity;
					if (mainFrameActivity != null) {
						mainFrameActivity.updateSelectedDevice();
					}
				}
			}
			
			break;
			
		case 1:
			for (Iterator<Activity> iterator = LeXingApplation.activityStack.iterator(); iterator.hasNext();) {
				activity = iterator.next();
				if (activity.getClass().getName()
						.indexOf("MainFrameActivity") >= 0) {
					
					MainFrameActivity mainFrameActivity = (MainFrameActivity)activity;
					if (mainFrameActivity != null) {
						mainFrameActivity.reloadDevices();
					}
				}
			}
			
			break;
		
		case 2:
			for (Iterator<Activity> iterator = LeXingApplation.activityStack.iterator(); iterator.hasNext();) {
				activity = iterator.next();
				if (activity.getClass().getName()
						.indexOf("MainFrameActivity") >= 0) {
					
					MainFrameActivity mainFrameActivity = (MainFrameActivity)activity;
					if (mainFrameActivity != null) {
						mainFrameActivity.loadDeviceData();
					}
				}
			}
			
			break;
			
		case 3:
			for (Iterator<Activity> iterator = LeXingApplation.activityStack.iterator(); iterator.hasNext();) {
				activity = iterator.next();
				if (activity.getClass().getName()
						.indexOf("MainFrameActivity") >= 0) {
					
					MainFrameActivity mainFrameActivity = (MainFrameActivity)activity;
					if (mainFrameActivity != null) {
						mainFrameActivity.resetMap();
					}
				}
			}
			
			break;
		
		case 4:
			for (Iterator<Activity> iterator = LeXingApplation.activityStack.iterator(); iterator.hasNext();) {
				activity = iterator.next();
				if (activity.getClass().getName()
						.indexOf("MainFrameActivity") >= 0) {
					
					MainFrameActivity mainFrameActivity = (MainFrameActivity)activity;
					if (mainFrameActivity != null) {
						mainFrameActivity.refreshAll();
					}
				}
			}
			
			break;
			
		case 5:
			for (Iterator<Activity> iterator = LeXingApplation.activityStack.iterator(); iterator.hasNext();) {
				activity = iterator.next();
				if (activity.getClass().getName()
						.indexOf("MainFrameActivity") >= 0) {
					
					MainFrameActivity mainFrameActivity = (MainFrameActivity)activity;
					if (mainFrameActivity != null) {
						// msg.obj must be a String or null; null is passed on as null, and any
						// other object makes this cast throw on the handler's thread.
						String msgInfo = (String) msg.obj;
						mainFrameActivity.refreshMessageFor(msgInfo);
					}
				}
			}
			
			break;
		}
	}
}
