/*
 * Handles CompleteApply's room-info reply. The parsed JSON is stored in AnchorToolApplication, the
 * chat server is asked for the chat room, and the room URL label is refreshed on the UI thread.
 */
package com.ralvalor.anchortooldemo.activity.register;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralvalor.anchortooldemo.AnchorToolApplication;
import com.ralvalor.anchortooldemo.ChatServer;

import org.apache.http.Header;
import org.json.JSONObject;

class RoomInfoResponseHandler extends AsyncHttpResponseHandler
{
    final CompleteApply activity;

    RoomInfoResponseHandler(CompleteApply activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int code, Header[] headers, byte[] responseBody) {
        try {
            String json = new String(responseBody, "UTF-8");
            JSONObject roomInfo = new JSONObject(json);
            AnchorToolApplication.updateChatRoom(roomInfo);
            ChatServer.getInstance().requestChatRoom();
            // The label change goes through runOnUiThread so the view is touched on the UI thread.
            // A parse error skips all three steps.
            this.activity.runOnUiThread(new RoomUrlUpdater(this));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    }
}
