/*
 * Receives messages for the main frame activity but only delegates to the base Handler, so a
 * message causes no action here.
 */
package com.soltavex.lac.activity;

import android.os.Handler;
import android.os.Message;

class MainFrameHandler extends Handler {
    final MainFrameActivity activity;

    MainFrameHandler(MainFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
