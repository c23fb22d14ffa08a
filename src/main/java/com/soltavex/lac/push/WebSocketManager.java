/*
 * Manages one WebSocket connection for push messages. The session is static, so every instance
 * shares the socket, heartbeat text and last-active time; url, key, version and client id are per
 * instance and used only by connect. WebSocketConnectHandler stores the socket and calls
 * listenMessages, and incoming text goes to the listener given at construction.
 */
package com.soltavex.lac.push;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.koushikdutta.async.http.WebSocket;
import com.soltavex.lac.util.ApiClient;

import java.util.Date;
import java.util.Timer;

public class WebSocketManager {
    static WebSocketSession session = new WebSocketSession();
    private static Timer timer;
    private static HeartbeatTask heartbeatTask;
    private String clientId;
    private String url;
    private String key;
    ServerPushManager msgListener;
    private String version;

    public WebSocketManager(String url, String key,
            String version, String clientId,
            ServerPushManager listener) {
        this.url = url;
        this.key = key;
        this.clientId = clientId;
        this.version = version;
        this.msgListener = listener;
    }

    /**
     * Closing leaves the heartbeat timer running, and its next tick calls connect because the
     * socket is closed.
     */
    public static void close() {
        WebSocket socket = session.getSocket();
        if (socket != null) {
            socket.close();
        }
    }

    public static WebSocket getSessionSocket() {
        return session.getSocket();
    }

    public static void onConnected(WebSocket socket) {
        session.setSocket(socket);
        // Each new connection resets the heartbeat text to the default and marks the session as
        // active now.
        session.setHeartbeat("{heartbeat:1}");
        session.setLastActive(new Date());
    }

    public static void setSessionHeartbeat(String heartbeat) {
        session.setHeartbeat(heartbeat);
        session.setLastActive(new Date());
    }

    public static void stopHeartbeat() {
        if ((timer != null) && (heartbeatTask != null)) {
            // Stops only when both are set; the task is cleared, so a second call does nothing.
            heartbeatTask = null;
            timer.cancel();
        }
    }

    public void connect() {
        AsyncHttpGet request = new AsyncHttpGet(this.url);
        request.addHeader("CLIENT-ID", this.clientId);
        request.addHeader("LEXING-KEY", this.key);
        // For example, version "3" gives a header starting with 1_3_ followed by
        // ApiClient.clientSource.
        request.addHeader("CLIENT-VERSION", "1_" + this.version + "_"
                + ApiClient.clientSource);
        AsyncHttpClient
                .getDefaultInstance().websocket(request,
                        "my-protocol", new WebSocketConnectHandler(this));
    }

    public void listenMessages() {
        WebSocket socket = session.getSocket();
        if (socket != null) {
            socket.setStringCallback(new WebSocketMessageCallback(this));
        }
    }

    public void startHeartbeat() {
        timer = new Timer();
        heartbeatTask = new HeartbeatTask(this);
        // First tick after 10 seconds, then every 60 seconds. With the 180000 ms idle limit in
        // HeartbeatTask, a heartbeat goes out three to four minutes after the last activity.
        timer.schedule(heartbeatTask, 10000L, 60000L);
    }
}
