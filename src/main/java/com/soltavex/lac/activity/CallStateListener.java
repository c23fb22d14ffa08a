/*
 * Stops the replay activity's playback on each call-state change this listener receives. Idle,
 * off-hook and ringing all call stopPlayback.
 */
package com.soltavex.lac.activity;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 通话状态监听器
 */
class CallStateListener extends PhoneStateListener {

	final PolysonReplayActivity activity;

	CallStateListener(PolysonReplayActivity activity) {

		this.activity = activity;

	}

	/**
	 * 当电话拨入(不管是接听还是拒接)或挂断时会进入
	 *
	 * @param state
	 * @param incomingNumber
	 */
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {

		super.onCallStateChanged(state, incomingNumber);

		/** 通话状态 **/
		switch (state) {

		/** 挂机 **/
			case TelephonyManager.CALL_STATE_IDLE:
				/** 停播 **/
				activity.stopPlayback();
				break;

			/** 摘机(拨号或通话中) **/
			case TelephonyManager.CALL_STATE_OFFHOOK:
				activity.stopPlayback();
				break;

			/** 响铃 **/
			case TelephonyManager.CALL_STATE_RINGING:
				activity.stopPlayback();
				break;

			// Any state other than the three above leaves playback as it is.
			default:
				break;

		}

	}

}
