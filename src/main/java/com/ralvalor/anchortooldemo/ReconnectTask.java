/*
 * Runnable that asks the chat server to connect again, passing true to connectToServer.
 */
package com.ralvalor.anchortooldemo;

class ReconnectTask implements Runnable {
  final ChatConnectCallback connection;
  ReconnectTask(ChatConnectCallback connection) {
    this.connection = connection;
  }
  public void run() {
    this.connection.server.connectToServer(true);
  }
}
