/*
 * Sends an OPEN_BREATH_LIGHT broadcast on to the lock screen activity's showLedNotification; any
 * other action is ignored.
 */
package com.soltavex.lac.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BreathLightReceiver extends BroadcastReceiver {
	final LockScreenActivity activity;

	BreathLightReceiver(LockScreenActivity act) {
		activity = act;
	}

	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("OPEN_BREATH_LIGHT")) {
			activity.showLedNotification();
		}
	}
}
