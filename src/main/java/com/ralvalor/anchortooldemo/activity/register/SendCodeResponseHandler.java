/*
 * Reports the phone-check SMS-code request by toasting the server's "message" for any parsed
 * reply; the reply's code is not read.
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class SendCodeResponseHandler extends AsyncHttpResponseHandler
{
    final CheckPhoneActivity activity;

    SendCodeResponseHandler(CheckPhoneActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int code, Header[] headers, byte[] responseBody) {
        try {
            String json = new String(responseBody, "UTF-8");
            JSONObject data = new JSONObject(json);
            String message = data.optString("message");
            Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            // A body that is not valid JSON is only printed, with no toast.
            ex.printStackTrace();
        }
    }

    @Override
    public void onFailure(int code, Header[] headers, byte[] responseBody, Throwable error) {
        // Transport failures show a fixed retry prompt instead.
        Toast.makeText(this.activity, "获取失败，请重试", Toast.LENGTH_SHORT).show();
    }
}
