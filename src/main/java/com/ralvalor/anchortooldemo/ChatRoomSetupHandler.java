/*
 * Handles the HTTP reply to the chat room setup request. On success it updates the anchor info
 * from the JSON reply and connects to the chat server if no socket is open. It then resets the
 * failure count and, when startAfterSetup is set, notifies ExitNotifier. Any failure, including a
 * reply that cannot be parsed, schedules another setup 3 seconds later, until the fifth failure.
 */
package com.ralvalor.anchortooldemo;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralvalor.anchortooldemo.notifier.ExitNotifier;
import com.ralvalor.anchortooldemo.utils.LogUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class ChatRoomSetupHandler extends AsyncHttpResponseHandler {
	final ChatServer server;
    final boolean startAfterSetup;

    ChatRoomSetupHandler(ChatServer chatServer, boolean startAfterSetup) {
        this.server = chatServer;
        this.startAfterSetup = startAfterSetup;
    }

    @Override
    public void onFailure(int i, Header[] header, byte[] response, Throwable e) {
        server.setupFailures++;
        LogUtil.logDebug("ChatServer", "setupChatRoom failure count" + server.setupFailures);
        // Failures 1 to 4 trigger a retry; the fifth shows a network error toast and stops
        // retrying.
        if (server.setupFailures < 5) {
            // Clears every pending callback and message on the server handler first, so only one
            // retry is ever queued.
            server.handler.removeCallbacksAndMessages(null);
            server.handler.postDelayed(new SetupRetryTask(this), 3000L);
        } else {
            Toast.makeText(AnchorToolApplication.appContext, "网络异常！", Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    	LogUtil.logDebug("ChatServer", "setupChatRoom success!");
        try {
            String result = new String(responseBody, "UTF-8");
            LogUtil.logDebug("ChatServer", "setupChatRoom result:" + result);
            JSONObject json = new JSONObject(result);
            AnchorToolApplication.getAnchorInfo().updateLoginAnchorInfo(json);
            if (server.getSocket() == null) {
            	server.connectToServer(false);
            }
            server.setupFailures = 0;
            if (startAfterSetup) {
            	ExitNotifier.getInstance().notifyStop();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Parse or update errors count as a failure and go through the same retry path.
            onFailure(statusCode, headers, responseBody, e);
        }          
    }
}
