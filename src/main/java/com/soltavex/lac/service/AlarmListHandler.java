/*
 * Runs on the Looper of the thread that builds it. On message code 0 or 1 it finds an
 * AlarmListActivity in LeXingApplation.activityStack and asks it to refresh or to close.
 * Activities are matched by a substring of their class name, and other codes are ignored.
 */
package com.soltavex.lac.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.activity.AlarmListActivity;
import com.soltavex.lac.util.LeXingApplation;

import java.util.Iterator;

class AlarmListHandler extends Handler {
	final GetDataProgressService service;

	AlarmListHandler(GetDataProgressService service) {
		super();
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);
		switch (msg.what) {
			case 0:
				// Code 0 refreshes. The inner break leaves the loop, so only the first match in
				// stack order is touched, and the outer break then leaves the switch.
				Iterator<Activity> iterAlarmListRefresh = LeXingApplation.activityStack.iterator();
				while (iterAlarmListRefresh.hasNext()) {
					Activity act = iterAlarmListRefresh.next();
					if (act.getClass().getName().indexOf("AlarmListActivity") >= 0) {
						AlarmListActivity activity = (AlarmListActivity) act;
						if (activity != null) {
							activity.refreshSafely();
							break;
						}
					}
				}
				break;
			case 1:
				Iterator<Activity> iterAlarmListClose = LeXingApplation.activityStack.iterator();
				while (iterAlarmListClose.hasNext()) {
					Activity act = iterAlarmListClose.next();
					if (act.getClass().getName().indexOf("AlarmListActivity") >= 0) {
						AlarmListActivity activity = (AlarmListActivity) act;
						if (activity != null) {
							activity.closeActivity();
							break;
						}
					}
				}
				break;
		}
	}
}
