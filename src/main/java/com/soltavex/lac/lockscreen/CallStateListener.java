/*
 * Pauses and resumes the lock screen activity's shared mediaPlayer around phone calls. A ringing
 * call stops it if it is playing, and a return to idle prepares it and starts it again.
 */
package com.soltavex.lac.lockscreen;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.io.IOException;

class CallStateListener extends PhoneStateListener {
	final LockScreenActivity activity;

	CallStateListener(LockScreenActivity act) {
		activity = act;
	}

	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE: // 通话结束
			if (activity.mediaPlayer != null) {
				try {
					if (activity.mediaPlayer != null) {
						// A stopped MediaPlayer must be prepared again before start will play it;
						// failures here are only logged.
						activity.mediaPlayer.prepare();
						activity.mediaPlayer.start();
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		case TelephonyManager.CALL_STATE_RINGING:// 来电响铃
			if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) {
				activity.mediaPlayer.stop();
			}
			break;
		}
	}
}
