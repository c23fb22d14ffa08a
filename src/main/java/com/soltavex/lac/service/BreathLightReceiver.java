/*
 * Broadcast receiver that has the service show its LED notification when an OPEN_BREATH_LIGHT
 * broadcast arrives.
 */
package com.soltavex.lac.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 呼吸灯广播接收器
 */
class BreathLightReceiver extends BroadcastReceiver {
	final GetDataProgressService service;

	BreathLightReceiver(GetDataProgressService service) {
		super();
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action is ignored without touching the service.
		if (intent.getAction().equals("OPEN_BREATH_LIGHT")) {
			service.showLedNotification();
		}
	}
}
