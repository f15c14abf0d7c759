/*
 * Posted after a failed chat room setup; it repeats setup with the same startAfterSetup flag as
 * the failed attempt.
 */
package com.ralvalor.anchortooldemo;

class SetupRetryTask implements Runnable {
  final ChatRoomSetupHandler handler;
  SetupRetryTask(ChatRoomSetupHandler handler) { this.handler = handler; }
  public void run() {
    this.handler.server.setupChatRoom(this.handler.startAfterSetup);
  }
}
