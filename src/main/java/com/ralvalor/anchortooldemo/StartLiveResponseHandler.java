/*
 * Handles the start-live reply. On code 0 it saves the title, sets live state 2, and starts either
 * screen capture or camera streaming according to liveType; any other code shows the server
 * message.
 */
package com.ralvalor.anchortooldemo;

import android.widget.Toast;

import com.ralvalor.anchortooldemo.utils.ApiResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class StartLiveResponseHandler extends ApiResponseHandler {

    final String title;
    final StartLiveActivity activity;

    StartLiveResponseHandler(final StartLiveActivity activity, final String title) {
        this.activity = activity;
        this.title = title;
    }

    @Override
    protected void onErrorCode(int statusCode, String errMessage) {
        super.onErrorCode(statusCode, errMessage);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        // Only code 0 starts capture; the live title and live state 2 are set before capture begins.
        if (response.optInt("code", -1) == 0) {
            AppSettings.getInstance().setLiveRoomTitle(title);
            StartLiveActivity.setLiveState(activity, 2);
            // A liveType other than 1 or 2 starts nothing, although title and state are already
            // saved.
            if (activity.liveType == 1) {
                activity.beginScreenCapture();
            } else if (activity.liveType == 2) {
                activity.openLiveStreaming();
            }

        } else {
            Toast.makeText(activity, response.optString("message"), Toast.LENGTH_SHORT).show();
        }
    }

}
