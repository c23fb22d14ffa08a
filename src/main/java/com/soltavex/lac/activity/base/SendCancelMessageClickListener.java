package com.soltavex.lac.activity.base;

import android.os.Message;
import android.view.View;

class SendCancelMessageClickListener implements View.OnClickListener {
	final BaseLexingActivity activity;
	SendCancelMessageClickListener(BaseLexingActivity activity) {
		this.activity = activity;
	};
	@Override
	public void onClick(View v) {
		// Sends arg1 3 instead of closing the dialog here, so the dismissal runs on updateHandler.
		Message msg = activity.updateHandler.obtainMessage();
		msg.arg1 = 3;
		activity.updateHandler.sendMessage(msg);
	};
};
