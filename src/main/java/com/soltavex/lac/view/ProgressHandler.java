/*
 * Handler that redraws its ProgressRectView for each message received, logging the current thread
 * id, on the looper it was created with.
 */
package com.soltavex.lac.view;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class ProgressHandler extends Handler {
	final ProgressRectView view;

	ProgressHandler(ProgressRectView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		Log.i("handler", String.valueOf(Thread.currentThread().getId()));
		view.invalidate();
	}
}
