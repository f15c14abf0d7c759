/*
 * Turns the library's JSON callback into one overridable hook: a JSON object received on success
 * goes to onJsonObject together with its "message" field, and a failure reported through the
 * JSON-object overload becomes a short toast.
 */
package com.ralvalor.anchortooldemo.utils;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 请求回调：成功时把整个返回交给 onJsonObject，网络失败时提示。
 */
public class ToastHandler extends JsonHttpResponseHandler {

    /**
     * Used only for the failure toast and held for the handler's lifetime.
     */
    protected final Context context;

    public ToastHandler(Context context) {
        this.context = context;
    }

    /**
     * Does nothing by default; subclasses override it, and a JSONException they throw is logged
     * rather than propagated.
     */
    public void onJsonObject(JSONObject response, String message) throws JSONException {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            // optString yields "" when the response has no "message" key.
            onJsonObject(response, response.optString("message"));
        } catch (JSONException e) {
            LogUtil.printLog(4, "ToastHandler", "json error:" + response);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // Shown for every status code; errorResponse is not read.
        Toast.makeText(context, "网络异常！", Toast.LENGTH_SHORT).show();
    }
}
