/*
 * Runs on the UI thread when a message arrives: it closes the shared loading dialog, then reloads
 * the alarm detail trajectory using the activity's defaultIcon.
 */
package com.soltavex.lac.activity;

import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.util.DialogHelper;

class AlarmDetailRefreshHandler extends Handler {
	final AlarmDetailActivity activity;

	AlarmDetailRefreshHandler(AlarmDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		DialogHelper.dismissLoading();
		activity.reloadTrajectory(activity.defaultIcon);
	}
}
