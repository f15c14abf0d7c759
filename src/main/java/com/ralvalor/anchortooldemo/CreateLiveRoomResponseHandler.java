/*
 * Handles the create-live-room reply. On failure, or on any code other than 0, it sends message
 * 101 to clear liveActive and dismiss progress, and sets live state 1. On success it saves the
 * stream data and goes on to queryLiveStatus with the reply's HttpDNSUrl.
 */
package com.ralvalor.anchortooldemo;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ralvalor.anchortooldemo.utils.ToastHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class CreateLiveRoomResponseHandler extends ToastHandler {
    final StartLiveActivity activity;

    CreateLiveRoomResponseHandler(final StartLiveActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
            JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        activity.activityHandler.obtainMessage(101).sendToTarget();
        StartLiveActivity.setLiveState(activity, 1);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);

        // A missing "code" reads as -1, so it takes the error branch.
        if (response.optInt("code", -1) == 0) {
            Log.d("StartLiveActivity", "response :" + response);
            AnchorToolApplication.updateLiveStream(response);
            JSONObject objData = response.optJSONObject("data");
            String url = objData.optString("HttpDNSUrl");
            // This path sends no message 101, so the progress dialog stays open while the next
            // request runs.
            this.activity.queryLiveStatus(url);
        } else {
            Toast.makeText(activity, response.optString("message"), Toast.LENGTH_SHORT).show();
            StartLiveActivity.setLiveState(activity, 1);
            this.activity.activityHandler.obtainMessage(101).sendToTarget();
        }
    }
}
