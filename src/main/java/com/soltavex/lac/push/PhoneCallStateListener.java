/*
 * Tracks calls through the owner's inBackground flag. It is true while the phone rings or a call
 * is active and false once the line is idle; other states leave it unchanged.
 */
package com.soltavex.lac.push;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class PhoneCallStateListener extends PhoneStateListener {
    final ServerPushManager owner;

    PhoneCallStateListener(ServerPushManager manager) {
        this.owner = manager;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        switch (state) {
        default:
            return;
        case TelephonyManager.CALL_STATE_IDLE:
            this.owner.inBackground = false;
            return;
        case TelephonyManager.CALL_STATE_RINGING:
            this.owner.inBackground = true;
            return;
        case TelephonyManager.CALL_STATE_OFFHOOK:
            this.owner.inBackground = true;
            return;
        }
    }
}
