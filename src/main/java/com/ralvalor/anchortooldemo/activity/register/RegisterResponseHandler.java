/*
 * Handles the registration reply. On code 0 it saves the returned anchor info and the typed
 * password in AppSettings, opens CompleteMaterialActivity and finishes the register screen; other
 * codes are only logged. The server message is toasted in both cases, and any transport failure,
 * whatever its status, shows the time_out string.
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.content.Intent;

import com.example.anchortooldemo.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralvalor.anchortooldemo.AnchorToolApplication;
import com.ralvalor.anchortooldemo.AppSettings;
import com.ralvalor.anchortooldemo.utils.LogUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class RegisterResponseHandler extends JsonHttpResponseHandler
{
    final RegisterAccountActivity activity;


    RegisterResponseHandler(RegisterAccountActivity activity, String encoding)
    {
        super(encoding);
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
    {
        super.onFailure(statusCode, headers, responseString, throwable);
        String timeOut = activity.getString(R.string.time_out);
        activity.showToast(timeOut);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response)
    {
        super.onSuccess(statusCode, headers, response);
        try
        {
            // getInt throws JSONException when "code" is missing or not numeric, which skips both
            // the navigation and the toast.
            int code = response.getInt("code");
            if (code == 0)
            {
                AppSettings.getInstance().saveAnchorInfo(response);
                // The password is read from the input field when the reply arrives, not from the
                // params that were sent.
                AppSettings.getInstance().setPassword(activity.passwordInput.getText().toString());
                Intent intent = new Intent();
                intent.setClass(activity, CompleteMaterialActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
            else
            {
                LogUtil.printLog(4, "",
                        "registerAnchor code:" + code + " message:" + response.getString("message"));
            }
            // Reached from both branches, so the message shows on success as well as on error
            // codes; a missing "message" key jumps to the catch and nothing is shown.
            activity.showToast(response.getString("message"));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

}
