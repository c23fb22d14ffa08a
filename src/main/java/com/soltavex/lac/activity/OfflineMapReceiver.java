/*
 * Broadcast receiver for the offline map screen. It pauses all of the activity's downloads
 * whenever a broadcast it is registered for arrives.
 */
package com.soltavex.lac.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 应用程序广播接收器
 */

class OfflineMapReceiver extends BroadcastReceiver {

	final OfflineMapActivity activity;

	OfflineMapReceiver(OfflineMapActivity activity) {

		this.activity = activity;

	}

	@Override
	public void onReceive(Context context, Intent intent) {

		activity.pauseAllDownloads();

	}

}
