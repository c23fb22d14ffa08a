/*
 * Reloads e-bike data in every EbikeInfoActivity in LeXingApplation.activityStack on any message,
 * whatever its code. It matches activities by a class-name substring.
 */
package com.soltavex.lac.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.activity.EbikeInfoActivity;
import com.soltavex.lac.util.LeXingApplation;

import java.util.Iterator;

class EbikeInfoHandler extends Handler {
	final GetDataProgressService service;

	EbikeInfoHandler(GetDataProgressService service) {
		super();
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Iterator<Activity> iterRefreshUi = LeXingApplation.activityStack.iterator();
		// No break here, so each matching activity in the stack is reloaded.
		while (iterRefreshUi.hasNext()) {
			Activity act = iterRefreshUi.next();
			if (act.getClass().getName().indexOf("EbikeInfoActivity") >= 0) {
				EbikeInfoActivity activity = (EbikeInfoActivity) act;
				if (activity != null) {
					activity.loadEbikeData();
				}
			}
		}
	}
}
