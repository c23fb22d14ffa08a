/*
 * Timer task that keeps the shared socket alive. It reconnects when there is no socket or the
 * socket is closed, and otherwise sends the session's heartbeat text after three idle minutes.
 */
package com.soltavex.lac.push;

import com.koushikdutta.async.http.WebSocket;

import java.util.Date;
import java.util.TimerTask;

class HeartbeatTask extends TimerTask {
    final WebSocketManager owner;

    HeartbeatTask(WebSocketManager manager) {
        this.owner = manager;
    }

    @Override
    public void run() {
        WebSocket socket = WebSocketManager.session.getSocket();
        if (socket != null) {
            if (!socket.isOpen()) {
                this.owner.connect();
            } else {
                long l = WebSocketManager.session.getLastActive().getTime();
                // 超过三分钟无活动则发送心跳
                if (new Date().getTime() - l > 180000L) {
                    // Sending does not update lastActive, so once idle a heartbeat goes out on
                    // every tick until onConnected or setSessionHeartbeat resets the time.
                    socket.send(WebSocketManager.session.getHeartbeat());
                    if (!socket.isOpen()) {
                        this.owner.connect();
                    }
                }
            }
        } else {
            this.owner.connect();
        }
    }
}
