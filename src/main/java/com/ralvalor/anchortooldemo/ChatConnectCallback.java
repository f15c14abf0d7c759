/*
 * Finishes a chat socket connection for ChatServer. A failed connect schedules ReconnectTask,
 * which carries this callback, three seconds later. A successful connect stores the socket, logs
 * in, starts a heartbeat, and attaches the data and close callbacks.
 */
package com.ralvalor.anchortooldemo;

import android.util.Log;

import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.callback.ConnectCallback;
import com.ralvalor.anchortooldemo.utils.LogUtil;

import java.util.Timer;

class ChatConnectCallback implements ConnectCallback {
    final ChatServer server;

    ChatConnectCallback(final ChatServer server) {
        this.server = server;
    }

    @Override
    public void onConnectCompleted(Exception ex, AsyncSocket socket) {
        if (ex != null) {
            LogUtil.printLog(Log.INFO, "ChatServer", "exception:" + ex.toString());
            server.handler.postDelayed(new ReconnectTask(this), 3 * 1000);
            return;
        } else {
            LogUtil.logDebug("ChatServer", "connectToServer success!");
            // The socket has to be stored before sendLoginRequest and the getSocket calls below,
            // because they read it from ChatServer.
            ChatServer.setSocket(socket);
            server.sendLoginRequest();
            // The timer is a daemon, so its thread never holds up process exit. The first tick
            // comes 20 s after connect and then every 20 s.
            server.heartbeatTimer = new Timer("ChatServerTimer", true);
            server.tickTask = new HeartbeatTask(server);
            // heartbeat tick every 20s
            int fixedDelay = 20000;
            server.heartbeatTimer.schedule(server.tickTask, fixedDelay, fixedDelay);

            ChatServer.getSocket().setDataCallback(new ChatDataCallback(this));

            ChatServer.getSocket().setClosedCallback(new ChatCloseCallback(this));
        }
    }
}
