/*
 * Timer task that asks the chat server to send its periodic tick.
 */
package com.ralvalor.anchortooldemo;

import java.util.TimerTask;

class HeartbeatTask extends TimerTask {
  final ChatServer server;
  HeartbeatTask(ChatServer chatServer) {
    this.server = chatServer;
  }
  public void run() {
    this.server.sendTick();
  }
}
