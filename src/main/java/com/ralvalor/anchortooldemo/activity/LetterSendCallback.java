/*
 * Second step of sending a letter: the receiver check's reply supplies the uid, which is combined
 * with the writer's title and content into a send request posted through the activity. A failed
 * check only toasts, so no letter is sent.
 */
package com.ralvalor.anchortooldemo.activity;

import android.content.Context;
import android.widget.Toast;

import com.ralvalor.anchortooldemo.utils.ApiResponseHandler;
import com.ralvalor.anchortooldemo.utils.ApiUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of the receiver check: with the receiver's uid the new letter is sent.
 */
class LetterSendCallback extends ApiResponseHandler {
    private final LetterSendActivity activity;
    private final Context context;

    LetterSendCallback(LetterSendActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    protected void onJsonObject(JSONObject data, String message) throws JSONException {
        Map<String, String> params = new HashMap<String, String>();
        // getString throws JSONException when the reply has no uid, and then no letter is posted.
        params.put("touid", data.getString("uid"));
        // Title and content are read when the reply arrives, not when the check started, so edits
        // made in between are the ones sent.
        params.put("title", activity.getLetterTheme());
        params.put("content", activity.getContent());
        activity.postLetter(ApiUrls.letterSendUrl(), params);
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
