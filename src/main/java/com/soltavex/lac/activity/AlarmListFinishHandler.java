package com.soltavex.lac.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Finishes the alarm list activity on any message, whatever its what code or payload.
 */
class AlarmListFinishHandler extends Handler {
	final AlarmListActivity activity;
	AlarmListFinishHandler(AlarmListActivity activity) { this.activity = activity; }

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.finish();
	}

}
