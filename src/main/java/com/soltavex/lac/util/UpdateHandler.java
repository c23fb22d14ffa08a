/*
 * Handles the message DataUpdater.run posts after the change check: it closes the shared web
 * socket, then calls uploadClientData, which connects again when the socket is null or not open.
 */
package com.soltavex.lac.util;

import android.os.Handler;
import android.os.Message;

import com.soltavex.lac.push.WebSocketManager;

class UpdateHandler extends Handler {
    final DataUpdater owner;

    UpdateHandler(DataUpdater dataUpdater) {
        owner = dataUpdater;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // remove the connect
        WebSocketManager.close();
        // reconnect
        owner.uploadClientData();
    }
}
