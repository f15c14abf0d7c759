/*
 * Handles the send-code reply. Code 0 re-enables the send button on the UI thread, other codes are
 * logged with the server message, and the message is toasted either way. Transport failures get
 * only the base class handling, so nothing is shown to the user.
 */
package com.ralvalor.anchortooldemo.activity.register;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralvalor.anchortooldemo.utils.LogUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http
 * 获取验证码异步回调
 */
class VerifyCodeResponseHandler extends JsonHttpResponseHandler
{
    final RegisterAccountActivity activity;

    VerifyCodeResponseHandler(RegisterAccountActivity activity, String encoding)
    {
        super(encoding);
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
    {
        super.onFailure(statusCode, headers, responseString, throwable);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response)
    {
        super.onSuccess(statusCode, headers, response);
        try
        {
            int code = response.getInt("code");
            if (code == 0)
            {
                activity.runOnUiThread(new EnableSendButtonRunnable(this));

            }
            else
            {
                LogUtil.printLog(4, "ZQ_REG",
                        "obtainVerifyCode code:" + code + " message:" + response.getString("message"));
            }
            // A missing "message" key throws here, or in the log call above, and lands in the
            // catch, which only logs, so no toast appears.
            activity.showToast(response.getString("message"));
        }
        catch (JSONException e)
        {
            // 说明得到的json数据错误
            LogUtil.printLog(4, "obtainVerifyCode :", "JSONException");
        }
    }



}
