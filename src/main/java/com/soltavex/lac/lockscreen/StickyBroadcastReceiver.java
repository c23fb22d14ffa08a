/*
 * Removes each sticky broadcast it receives through the owning service, so that intent is no
 * longer held by the system for later receivers.
 */
package com.soltavex.lac.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soltavex.lac.service.GetDataProgressService;

class StickyBroadcastReceiver extends BroadcastReceiver {
	final GetDataProgressService service;

	StickyBroadcastReceiver(GetDataProgressService svc) {
		super();
		service = svc;
	}

	public void onReceive(Context context, Intent intent) {
		service.removeStickyBroadcast(intent);
	}
}
