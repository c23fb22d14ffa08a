package com.soltavex.lac.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Rebuilds the activity's list adapter on any message. Exceptions are printed and swallowed, so
 * the looper keeps running.
 */
class ArmingNotDisturbHandler extends Handler {
	final ArmingNotDisturbActivity activity;
	ArmingNotDisturbHandler(ArmingNotDisturbActivity activity) { this.activity = activity; }

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			activity.setupListAdapter();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
