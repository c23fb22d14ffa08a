/*
 * Plain holder for the live socket, the heartbeat text to send and the time of last activity, kept
 * by WebSocketManager as one static instance.
 */
package com.soltavex.lac.push;

import com.koushikdutta.async.http.WebSocket;

import java.util.Date;

public class WebSocketSession
{
  private WebSocket socket;
  /**
   * Set by onConnected and setSessionHeartbeat; HeartbeatTask reads it to decide when to send.
   */
  private Date lastActive;
  private String heartbeat;

  public String getHeartbeat()
  {
    return this.heartbeat;
  }

  public Date getLastActive()
  {
    return this.lastActive;
  }

  public WebSocket getSocket()
  {
    return this.socket;
  }

  public void setHeartbeat(String heartbeat)
  {
    this.heartbeat = heartbeat;
  }

  public void setLastActive(Date lastActive)
  {
    this.lastActive = lastActive;
  }

  public void setSocket(WebSocket socket)
  {
    this.socket = socket;
  }
}
