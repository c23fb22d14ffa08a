/*
 * Completes a connect started by WebSocketManager.connect: on success it stores the socket in the
 * shared session and attaches the message listener.
 */
package com.soltavex.lac.push;

import com.koushikdutta.async.http.AsyncHttpClient.WebSocketConnectCallback;
import com.koushikdutta.async.http.WebSocket;

class WebSocketConnectHandler implements WebSocketConnectCallback {
    final WebSocketManager owner;

    WebSocketConnectHandler(WebSocketManager manager) {
        this.owner = manager;
    }

    @Override
    public void onCompleted(Exception exception, WebSocket socket) {
        if (exception != null) {
            // A failed connect is only printed. If the heartbeat timer runs, its next tick finds
            // no open socket and connects again.
            exception.printStackTrace();
            return;
        }
        WebSocketManager.onConnected(socket);
        this.owner.listenMessages();
    }
}
