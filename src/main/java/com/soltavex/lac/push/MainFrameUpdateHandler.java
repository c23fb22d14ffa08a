/*
 * Calls resetMap on every MainFrameActivity in LeXingApplation.activityStack for any message,
 * ignoring its contents, the same action as case 3 of MainFrameDispatchHandler.
 */
package com.soltavex.lac.push;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.activity.MainFrameActivity;
import com.soltavex.lac.util.LeXingApplation;

class MainFrameUpdateHandler extends Handler {

	final ServerPushManager owner;
	
	MainFrameUpdateHandler(ServerPushManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		for (Activity activity : LeXingApplation.activityStack) {
			// A name counts as a match when it contains this text anywhere in the full class name,
			// and the cast relies on each match being a MainFrameActivity.
			if (activity.getClass().getName()
					.indexOf("MainFrameActivity") >= 0) {
				
				MainFrameActivity mainFrameActivity = (MainFrameActivity)activity;
				if (mainFrameActivity != null) {
					mainFrameActivity.resetMap();
				}
			}
		}
	}
}
