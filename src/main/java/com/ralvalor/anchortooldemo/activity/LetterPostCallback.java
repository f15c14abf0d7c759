/*
 * Reply handler for posting a letter. The server message is toasted in every outcome. Only a
 * successful reply finishes LetterSendActivity, so after an error code or a network failure the
 * writer stays open with its text for another try.
 */
package com.ralvalor.anchortooldemo.activity;

import android.content.Context;
import android.widget.Toast;

import com.ralvalor.anchortooldemo.utils.ApiResponseHandler;

import org.json.JSONObject;

/**
 * Answer of sending or replying a letter: on success the writer closes.
 */
class LetterPostCallback extends ApiResponseHandler {
    private final LetterSendActivity activity;
    private final Context context;

    LetterPostCallback(LetterSendActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    protected void onJsonObject(JSONObject data, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        activity.finish();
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
