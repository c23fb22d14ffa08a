/*
 * On any message, whatever its what value, calls refreshAll on every activity in
 * LeXingApplation.activityStack whose class name contains MainFrameActivity.
 */
package com.soltavex.lac.lockscreen;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.activity.MainFrameActivity;
import com.soltavex.lac.util.LeXingApplation;

class MainFrameHandler extends Handler {
	final LockScreenActivity activity;

	MainFrameHandler(LockScreenActivity act) {
		activity = act;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		for (Activity act : LeXingApplation.activityStack) {
			if (act.getClass().getName().indexOf("MainFrameActivity") >= 0) {
				MainFrameActivity mainFrameActivity = (MainFrameActivity) act;
				if (mainFrameActivity != null)
					mainFrameActivity.refreshAll();
			}
		}
	}
}
