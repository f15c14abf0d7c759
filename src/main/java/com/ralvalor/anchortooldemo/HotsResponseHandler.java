/*
 * Handles the live-room info response for StartLiveActivity: on success code 0 it updates the chat
 * room, fills and saves the room title, and rebuilds the side bar from the "hots" data and game
 * name.
 */
package com.ralvalor.anchortooldemo;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.ralvalor.anchortooldemo.bean.HotsBD;
import com.ralvalor.anchortooldemo.utils.ToastHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class HotsResponseHandler extends ToastHandler {
    final StartLiveActivity activity;

    HotsResponseHandler(StartLiveActivity startLiveActivity, Context context) {
        super(context);
        this.activity = startLiveActivity;
    }

    @Override
    public void onSuccess(int i, Header[] headerArr, JSONObject response) {
        // The ToastHandler base is called first so its own handling of the response runs before
        // the fields are read.
        super.onSuccess(i, headerArr, response);
        try {
            Log.d("StartLiveActivity", "response:" + response);
            // Any code other than 0 leaves the screen and the settings unchanged.
            if (response.getInt("code") == 0) {
                // Runs before the nested lookups, so the chat room is updated even if those
                // lookups throw below.
                AnchorToolApplication.updateChatRoom(response);
                JSONObject data = response.getJSONObject("data");
                // getJSONObject throws JSONException when "data", "anchorAttr" or "hots" is
                // missing, which ends the method at the catch with no title or side-bar update.
                JSONObject hots = data.getJSONObject("anchorAttr").getJSONObject("hots");
                // optString returns "" for a missing key, so a missing title clears the edit box
                // and the stored title.
                String gameName = data.optString("gameName");
                String title = data.optString("title");
                this.activity.titleEdit.setText(title);
                AppSettings.getInstance().setLiveRoomTitle(title);
                // Gson maps the hots JSON onto HotsBD by field name.
                this.activity.updateSideBar(new Gson().fromJson(hots.toString(), HotsBD.class), gameName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
