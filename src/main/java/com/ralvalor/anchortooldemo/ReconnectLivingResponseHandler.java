/*
 * Checks the reconnect-live reply and shows the server message when the code is not 0; failed
 * requests and code 0 produce nothing visible beyond a log line.
 */
package com.ralvalor.anchortooldemo;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralvalor.anchortooldemo.utils.LogUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class ReconnectLivingResponseHandler extends AsyncHttpResponseHandler {
    final StartLiveActivity activity;

    ReconnectLivingResponseHandler(final StartLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
            Throwable error) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        LogUtil.logDebug("StartLiveActivity", "reconnectionLiving success!");

        try {
            String data = new String(responseBody, "UTF-8");
            JSONObject jsonObject = new JSONObject(data);
            // getInt and getString throw when a key is missing; the exception is caught below and
            // only printed, so no toast appears.
            int code = jsonObject.getInt("code");
            String message = jsonObject.getString("message");
            if (code != 0) {
                // reconnect failed!
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
