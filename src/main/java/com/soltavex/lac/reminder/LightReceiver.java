/*
 * Forwards OPEN_BREATH_LIGHT broadcasts to its manager's showNotification; any other action,
 * including CLOSE_BREATH_LIGHT, does nothing.
 */
package com.soltavex.lac.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LightReceiver extends BroadcastReceiver {
	final BreathLightManager manager;

	LightReceiver(BreathLightManager m) {
		this.manager = m;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("OPEN_BREATH_LIGHT")) {
			this.manager.showNotification();
		}
	}
}
