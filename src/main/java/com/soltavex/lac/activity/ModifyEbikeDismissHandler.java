/*
 * On any message, dismisses loadingDialog4 if it exists and clears the field, so a second message
 * finds null and does nothing.
 */
package com.soltavex.lac.activity;

import android.os.Handler;
import android.os.Message;

class ModifyEbikeDismissHandler extends Handler {
	final ModifyEbikeActivity activity;

	ModifyEbikeDismissHandler(ModifyEbikeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (activity.loadingDialog4 != null) {
			activity.loadingDialog4.dismiss();
			activity.loadingDialog4 = null;
		}
	}
}
