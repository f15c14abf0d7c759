/*
 * Refreshes the anchor's apply status from the server, keeping the activity field and AppSettings
 * equal. ActivityClickListener lets the user go live only when that status is 1 or 3.
 */
package com.ralvalor.anchortooldemo;

import com.ralvalor.anchortooldemo.utils.ApiResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class LiveStatusResponseHandler extends ApiResponseHandler {
    final StartLiveActivity activity;

    LiveStatusResponseHandler(final StartLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onErrorCode(int statusCode, String errMessage) {
        // Only error -1005 changes the status, to 4; any other error code keeps the previous
        // value.
        if (statusCode == -1005) {
            activity.applyStatus = 4;
            AppSettings.getInstance().setUserApplyStatus(activity.applyStatus);
        }
    }

    @Override
    protected void onJsonObject(JSONObject jsonObj, String message) throws JSONException {
        activity.applyStatus = Integer.parseInt(jsonObj.getString("status"));
        AppSettings.getInstance().setUserApplyStatus(activity.applyStatus);
    }
}
