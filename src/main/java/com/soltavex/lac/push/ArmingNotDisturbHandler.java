/*
 * Reloads ebike data on every open ArmingNotDisturbActivity in LeXingApplation.activityStack
 * whenever any message arrives, ignoring its contents; the no-argument Handler constructor runs
 * handleMessage on the looper of the thread that created it.
 */
package com.soltavex.lac.push;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.activity.ArmingNotDisturbActivity;
import com.soltavex.lac.util.LeXingApplation;

class ArmingNotDisturbHandler extends Handler {

	final ServerPushManager owner;
	
	ArmingNotDisturbHandler(ServerPushManager owner) {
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
					.indexOf("ArmingNotDisturbActivity") >= 0) {
				
				ArmingNotDisturbActivity armingActivity = (ArmingNotDisturbActivity)activity;
				if (armingActivity != null) {
					armingActivity.loadEbikeData();
				}
			}
		}
	}
}
