/*
 * Phone state listener that sets service.isCheckPending while a call rings or is off-hook. It
 * clears the flag when the line goes idle, and other states leave it unchanged.
 */
package com.soltavex.lac.service;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class PhoneStateHandler extends PhoneStateListener {
	final GetDataProgressService service;

	PhoneStateHandler(GetDataProgressService service) {
		super();
		this.service = service;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		switch (state) {
			case TelephonyManager.CALL_STATE_IDLE: // 无任何状态时
				service.isCheckPending = false;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK: // 接起电话时
				service.isCheckPending = true;
				break;
			case TelephonyManager.CALL_STATE_RINGING: // 电话进来时
				service.isCheckPending = true;
				break;
			default:
				break;
		}
	}
}
