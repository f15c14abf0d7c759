/*
 * Posted 3 seconds after the chat socket closes; it runs chat room setup again with
 * startAfterSetup set to true.
 */
package com.ralvalor.anchortooldemo;

class DelayedReconnect implements Runnable {
  final ChatCloseCallback callback;
  DelayedReconnect(ChatCloseCallback callback) {
    this.callback = callback;
  }
  public void run() {
    this.callback.connection.server.setupChatRoom(true);
  }
}
