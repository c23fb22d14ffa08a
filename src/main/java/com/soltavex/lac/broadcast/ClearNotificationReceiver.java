/*
 * Handles a broadcast by only saving the delivered Context in a field; it reads nothing from the
 * intent and starts nothing.
 */
package com.soltavex.lac.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ClearNotificationReceiver extends BroadcastReceiver{

	private Context context;
	
	public ClearNotificationReceiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
	}
}
