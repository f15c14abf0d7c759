/*
 * Both outcomes clear liveActive and dismiss the progress dialog; a failed request sets live state
 * 2 and a successful one sets live state 1.
 */
package com.ralvalor.anchortooldemo;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class LiveRequestResponseHandler extends AsyncHttpResponseHandler {
    final StartLiveActivity activity;

    LiveRequestResponseHandler(final StartLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
            Throwable error) {
        StartLiveActivity.liveActive = false;
        activity.dismissProgress();
        StartLiveActivity.setLiveState(activity, 2);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        StartLiveActivity.liveActive = false;
        activity.dismissProgress();
        StartLiveActivity.setLiveState(activity, 1);
    }
}
