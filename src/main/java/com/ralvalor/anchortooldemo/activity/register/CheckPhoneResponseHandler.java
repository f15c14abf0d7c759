/*
 * Handles the phone-check reply by showing the server's "message". When "code" is 0, it moves on
 * to CompleteMaterialActivity and closes the phone-check screen.
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.content.Intent;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class CheckPhoneResponseHandler extends AsyncHttpResponseHandler
{
    final CheckPhoneActivity activity;

    CheckPhoneResponseHandler(CheckPhoneActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int code, Header[] headers, byte[] responseBody) {
        try {
            String json = new String(responseBody, "UTF-8");
            JSONObject data = new JSONObject(json);
            String toastTips = data.optString("message");
            // getInt runs before the toast, so a reply without a numeric "code" throws and shows
            // nothing.
            int errorCode = data.getInt("code");
            // The message is toasted for every code, success included.
            Toast.makeText(this.activity, toastTips, Toast.LENGTH_SHORT).show();
            if (errorCode == 0) {
                Intent intent = new Intent(this.activity, CompleteMaterialActivity.class);
                this.activity.startActivity(intent);
                this.activity.finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Transport failures are ignored, and the user gets no feedback.
     */
    @Override
    public void onFailure(int code, Header[] headers, byte[] responseBody, Throwable error) {
    }
}
