/*
 * Forwards each non-blank text frame from the socket to the owner's ServerPushManager through
 * handleSocketMessage; blank frames are dropped here.
 */
package com.soltavex.lac.push;

import com.koushikdutta.async.http.WebSocket.StringCallback;
import com.soltavex.lac.util.DisplayUtils;

class WebSocketMessageCallback implements StringCallback {
    final WebSocketManager owner;

    WebSocketMessageCallback(WebSocketManager manager) {
        this.owner = manager;
    }

    @Override
    public void onStringAvailable(String message) {
        if (!DisplayUtils.isBlank(message)) {
            this.owner.msgListener.handleSocketMessage(message);
        }
    }
}
