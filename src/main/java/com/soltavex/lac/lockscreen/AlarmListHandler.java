/*
 * Passes numbered messages, on the handler's thread, to each AlarmListActivity in
 * LeXingApplation.activityStack, matched by a class-name substring. Message 0 calls refreshSafely
 * on every match. Message 1 calls onDataChanged on the first match only. Other values do nothing.
 */
package com.soltavex.lac.lockscreen;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.activity.AlarmListActivity;
import com.soltavex.lac.util.LeXingApplation;

class AlarmListHandler extends Handler {
	final LockScreenActivity activity;

	AlarmListHandler(LockScreenActivity act) {
		activity = act;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			for (Activity act : LeXingApplation.activityStack) {
				if (act.getClass().getName().indexOf("AlarmListActivity") >= 0) {
					AlarmListActivity alarmListActivity = (AlarmListActivity) act;
					if (alarmListActivity != null)
						alarmListActivity.refreshSafely();
				}
			}
			break;
		case 1:
			for (Activity act : LeXingApplation.activityStack) {
				if (act.getClass().getName().indexOf("AlarmListActivity") >= 0) {
					AlarmListActivity alarmListActivity = (AlarmListActivity) act;
					if (alarmListActivity != null) {
						alarmListActivity.onDataChanged();
						// This break leaves only the for loop, so later matches are skipped; the
						// outer break then ends the case.
						break;
					}
				}
			}
			break;
		}
	}
}
