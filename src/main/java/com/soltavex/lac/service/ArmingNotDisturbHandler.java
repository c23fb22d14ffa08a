/*
 * Reloads e-bike data in every open ArmingNotDisturbActivity whenever any message arrives,
 * whatever its code. It finds them by scanning LeXingApplation.activityStack for class names
 * containing that name.
 */
package com.soltavex.lac.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.activity.ArmingNotDisturbActivity;
import com.soltavex.lac.util.LeXingApplation;

import java.util.Iterator;

class ArmingNotDisturbHandler extends Handler {
	final GetDataProgressService service;

	ArmingNotDisturbHandler(GetDataProgressService service) {
		super();
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Iterator<Activity> iterRefreshUi = LeXingApplation.activityStack.iterator();
		// There is no break, so every matching entry in the stack is reloaded, not only the first.
		while (iterRefreshUi.hasNext()) {
			Activity act = iterRefreshUi.next();
			if (act.getClass().getName().indexOf("ArmingNotDisturbActivity") >= 0) {
				ArmingNotDisturbActivity activity = (ArmingNotDisturbActivity) act;
				if (activity != null) {
					activity.loadEbikeData();
				}
			}
		}
	}
}
