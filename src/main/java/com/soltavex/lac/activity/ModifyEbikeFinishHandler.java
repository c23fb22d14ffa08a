/*
 * Finishes the modify-ebike activity whenever any message reaches this handler, whatever its what
 * value or contents.
 */
package com.soltavex.lac.activity;

import android.os.Handler;
import android.os.Message;

class ModifyEbikeFinishHandler extends Handler {
	final ModifyEbikeActivity activity;

	ModifyEbikeFinishHandler(ModifyEbikeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.finish();
	}
}
