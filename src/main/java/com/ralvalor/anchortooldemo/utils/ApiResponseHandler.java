/*
 * Turns each JSON reply of the form {code, message, data} into calls on overridable hooks.
 * onSuccess passes the body to handleResponse. Code 0 goes on to onJsonObject or onJsonArray
 * according to the type of data, and any other code goes to onErrorCode. A missing or non-integer
 * code, or a JSONException thrown by a hook, becomes onErrorCode(-1, "json error"). Transport
 * failures go through onFailure to onNetError instead. Every hook is empty by default, so
 * subclasses override only those they need.
 */
package com.ralvalor.anchortooldemo.utils;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiResponseHandler extends JsonHttpResponseHandler {

    /**
     * Handed to onJsonObject whenever a successful reply has no data field; the same instance goes
     * to every handler, so a change one hook makes to it is seen by later replies.
     */
    private static final JSONObject EMPTY_JSON = new JSONObject();

    public ApiResponseHandler() {
        // Response bodies are decoded as UTF-8.
        super("UTF-8");
    }

    protected void onNetError(int statusCode) {
        //do nothing
    }

    protected void onErrorCode(int code, String message) {
        //do nothing
    }

    /**
     * Gets the first look at the data of a successful reply; returning true skips the
     * JSONObject/JSONArray dispatch in handleResponse.
     */
    protected boolean handleOtherData(Object object, String message) {
        return false;
    }

    protected void onJsonArray(JSONArray jsonData, String message) {
        //do nothing!
    }

    protected void onJsonObject(JSONObject jsonData, String message) throws JSONException {
        //do nothing!
    }

    protected void handleResponse(JSONObject response) throws JSONException {

        int code = response.getInt("code");
        // optString gives an empty string when message is absent, while getInt above throws, so
        // only a missing code makes the reply count as malformed.
        String message = response.optString("message");
        if (code == 0) {

            Log.d("HTTP_RESPONSE", "success");
            if (!response.has("data")) {
                onJsonObject(EMPTY_JSON, message);
            } else {
                Object object = response.get("data");
                boolean handled = handleOtherData(object, message);
                // Data that is neither an object nor an array, such as a bare string or number,
                // reaches no hook unless handleOtherData takes it.
                if (!handled) {
                    if (object instanceof JSONObject) {
                        Log.d("HTTP_RESPONSE", "success data -> JSONObject");
                        onJsonObject(JSONObject.class.cast(object), message);
                    } else if (object instanceof JSONArray) {
                        Log.d("HTTP_RESPONSE", "success data -> JSONArray");
                        onJsonArray(JSONArray.class.cast(object), message);
                    }
                }
            }
        } else {
            Log.d("HTTP_RESPONSE",
                    String.format("fail, code=%d, message=%s",
                            code, message));
            onErrorCode(code, message);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

        super.onFailure(statusCode, headers, throwable, errorResponse);
        onNetError(statusCode);
        Log.e("HTTP_RESPONSE", String.format("net error: code=%d", statusCode));
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

        try {
            handleResponse(response);
        } catch (JSONException ex) {
            Log.e("HTTP_RESPONSE",
                    String.format("json error:%s", response.toString()));
            onErrorCode(-1, "json error");
        }
    }
}
