/*
 * Ends the splash flow when a message arrives. It opens the main frame if the user is logged in,
 * and the login screen otherwise.
 */
package com.soltavex.lac.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class SplashHandler extends Handler {

	final SplashActivity activity;
	SplashHandler(SplashActivity activity) { this.activity = activity; }

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Log.e("tag", "spalsh get  data success---handler");

		if (activity.isLoggedIn()) {
			activity.jumpTo(MainFrameActivity.class);
		} else {
			activity.jumpTo(LoginActivity.class);
		}
	}

}
