/*
 * Keeps the owning DataUpdater's inCall flag in step with the phone's call state: ringing or
 * off-hook sets it true and idle sets it false. Any other state value leaves the flag as it was.
 */
package com.soltavex.lac.util;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {
    final DataUpdater owner;

    CallStateListener(DataUpdater dataUpdater) {
        owner = dataUpdater;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                // Idle is the only state that clears the flag.
                owner.inCall = false;
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                owner.inCall = true;
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                owner.inCall = true;
                break;
            default:
                break;
        }
    }
}
