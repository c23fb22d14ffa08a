/*
 * Tracks call state for one AlarmLockScreenReceiver, marking it busy while a call rings or is
 * answered, and, when the phone returns to idle, clearing that mark and rerunning the receiver's
 * lock-screen check with its saved context.
 */
package com.soltavex.lac.broadcast;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {
	
    final AlarmLockScreenReceiver receiver;
    
    CallStateListener(AlarmLockScreenReceiver alarmLockScreenReceiver) {
        super();
        receiver = alarmLockScreenReceiver;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING://响铃
                 receiver.inCall = true;
            	break;
            case TelephonyManager.CALL_STATE_IDLE://挂机
            	// Idle reruns the check so an alarm held back during a call appears once the call
            	// ends.
            	receiver.inCall = false;
            	if (!receiver.inCall) {
        			receiver.launchLockScreenIfNeeded(receiver.context);
        		}
            	break;
            case TelephonyManager.CALL_STATE_OFFHOOK://接听
            	 receiver.inCall = true;
            	break;
        }
    }
}
