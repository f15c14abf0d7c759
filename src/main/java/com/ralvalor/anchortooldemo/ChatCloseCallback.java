/*
 * Runs when the chat socket closes: it logs, closes the server's connection and, 3 seconds later,
 * posts DelayedReconnect to set the chat room up again. The close exception is not examined.
 */
package com.ralvalor.anchortooldemo;

import com.koushikdutta.async.callback.CompletedCallback;
import com.ralvalor.anchortooldemo.utils.LogUtil;

class ChatCloseCallback implements CompletedCallback {
  final ChatConnectCallback connection;
  ChatCloseCallback(ChatConnectCallback connection) {
    this.connection = connection;
  }
  public void onCompleted(Exception ex) {
	LogUtil.logPrefixed("ChatServer", "ConnectChat close");
    this.connection.server.close();
    this.connection.server.handler.postDelayed(new DelayedReconnect(this), 3000L);
  }
}
