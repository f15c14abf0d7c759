/*
 * Handles the server's reply to a phone-binding request for BindPhoneActivity. Its numeric "code"
 * becomes a toast and, for code 0, a move to the next registration screen.
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.content.Intent;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralvalor.anchortooldemo.utils.LogUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class BindPhoneCallback extends AsyncHttpResponseHandler
{
    final BindPhoneActivity activity;

    BindPhoneCallback(BindPhoneActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int code, Header[] headers, byte[] responseBody) {
        try {
            String json = new String(responseBody, "UTF-8");
            JSONObject jo = new JSONObject(json);
            // getInt throws when "code" is missing or not numeric; the catch then shows the
            // failure toast.
            int status = jo.getInt("code");
            String tips = jo.optString("message");
            // This log line is written for every parsed reply, whatever its status.
            LogUtil.logPrefixed("BindPhoneActivity", "bind success" + tips);
            // Status 1 also clears the entered captcha. Status 2 only shows the message, and any
            // other status shows nothing.
            if (status == 1) {
                Toast.makeText(this.activity, tips, Toast.LENGTH_SHORT).show();
                this.activity.captchaEdit.setText("");
            } else if (status == 2) {
                Toast.makeText(this.activity, tips, Toast.LENGTH_SHORT).show();
            } else if (status == 0) {
                Toast.makeText(this.activity, tips, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this.activity, CompleteMaterialActivity.class);
                // BindPhoneActivity is not finished here, so Back returns to it.
                this.activity.startActivity(intent);
            }
        } catch (Exception ex) {
            Toast.makeText(this.activity, "绑定失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(int code, Header[] headers, byte[] responseBody, Throwable error) {
        // Network or HTTP failures show the same fixed message as a parse failure.
        Toast.makeText(this.activity, "绑定失败", Toast.LENGTH_SHORT).show();
    }
}
