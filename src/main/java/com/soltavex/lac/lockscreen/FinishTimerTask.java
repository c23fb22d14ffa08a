/*
 * Timer task that logs, posts message 3 to the activity's mainHandler if one is set, then cancels
 * itself so it does not fire again.
 */
package com.soltavex.lac.lockscreen;

import android.util.Log;

import java.util.TimerTask;

class FinishTimerTask extends TimerTask {
	final LockScreenActivity activity;

	FinishTimerTask(LockScreenActivity act) {
		super();
		activity = act;
	}

	public void run() {
		Log.e("tag", "finish  lockscreen-->>>>");
		if (null != activity.mainHandler) {
			activity.mainHandler.obtainMessage(3).sendToTarget();
		}
		this.cancel();
	}
}
