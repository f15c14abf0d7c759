/*
 * Reports the result of the bind screen's SMS-code request by toasting the server's "message",
 * without checking any status code.
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralvalor.anchortooldemo.utils.LogUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class BindPhoneSmsCallback extends AsyncHttpResponseHandler
{
    final BindPhoneActivity activity;

    BindPhoneSmsCallback(BindPhoneActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            String json = new String(responseBody, "UTF-8");
            JSONObject jo = new JSONObject(json);
            // The message is shown for every parsed reply, including ones the server marks as
            // errors.
            String tips = jo.optString("message");
            LogUtil.logPrefixed("BindPhoneActivity", "sendSms success" + tips);
            Toast.makeText(this.activity, tips, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            // Unreadable or non-JSON bodies are only printed, and the user sees no toast.
            ex.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        LogUtil.logDebug("BindPhoneActivity", "sendSms onFailure");
        // Transport failures both log and show a fixed toast, unlike parse failures.
        Toast.makeText(this.activity, "发送失败", Toast.LENGTH_SHORT).show();
    }
}
