/*
 * Drives the send-code button: msg.what is the number of seconds left.
 */
package com.soltavex.lac.activity.base;

import android.os.Handler;
import android.os.Message;

import com.soltavex.util.StringHelper;

class CountdownHandler extends Handler{
	final BaseLexingCheckActivity activity;
	
	CountdownHandler(BaseLexingCheckActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		int times = msg.what;
		// A positive count shows countdownLabel with the padded count in parentheses and disables
		// the button. Zero or a negative count re-enables it with idleLabel.
		if (times > 0) {
			String last = StringHelper.padWithPrefix(times, "0", BaseLexingCheckActivity.padWidth);
			activity.sendCodeButton.setText(activity.countdownLabel + "(" + last + ")");
			activity.sendCodeButton.setEnabled(false);
		} else {
			activity.sendCodeButton.setEnabled(true);
			activity.sendCodeButton.setText(activity.idleLabel);
		}
		
		super.handleMessage(msg);
	};
}
