/*
 * Handles a letter-box action's reply through the three outcomes ApiResponseHandler reports. A
 * success toasts the server message and reloads the box. A server error code only toasts its
 * message. A network failure toasts a fixed retry hint. The box is not reloaded on either failure,
 * so the list keeps showing what it had.
 */
package com.ralvalor.anchortooldemo.activity;

import android.content.Context;
import android.widget.Toast;

import com.ralvalor.anchortooldemo.utils.ApiResponseHandler;

import org.json.JSONObject;

/**
 * Answer of a letter delete (and, through RejectResponseHandler, of a reject or receive setting):
 * tells the result and reloads the box from its first page.
 */
class DeleteResponseHandler extends ApiResponseHandler {
    private final LetterActivity activity;
    private final Context context;

    DeleteResponseHandler(LetterActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    protected void onJsonObject(JSONObject data, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        // Reload from the first page, as a pull-down does.
        activity.onRefresh(null);
    }

    @Override
    protected void onErrorCode(int code, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onNetError(int statusCode) {
        Toast.makeText(context, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
    }
}
