/*
 * One handler type serves both letter screens; the constructor used decides the mode, and exactly
 * one of listActivity and readingActivity is set. In list mode, the reply's page count is stored
 * before the base class dispatches the data. The page is then merged into the box, the list is
 * redrawn, the pull refresh ends and the loading view hides. In reading mode, the detail JSON is
 * stored on the reading screen and bound. Errors toast in both modes, but only the list screen
 * ends its refresh and shows the loading view's error state.
 */
package com.ralvalor.anchortooldemo.activity;

import android.content.Context;
import android.widget.Toast;

import com.ralvalor.anchortooldemo.utils.ApiResponseHandler;
import com.ralvalor.anchortooldemo.utils.LetterType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers of the letter requests: a page of one box for LetterActivity (with the reply's "maxPage"),
 * or one letter's detail for LetterReadingActivity.
 */
class LetterFetchHandler extends ApiResponseHandler {
    private final LetterActivity listActivity;
    private final LetterReadingActivity readingActivity;
    private final Context context;
    private final LetterType type;
    private final boolean isRefresh;

    LetterFetchHandler(LetterActivity activity, Context context, LetterType type, boolean isRefresh) {
        this.listActivity = activity;
        this.readingActivity = null;
        this.context = context;
        this.type = type;
        this.isRefresh = isRefresh;
    }

    LetterFetchHandler(LetterReadingActivity activity, Context context) {
        this.listActivity = null;
        this.readingActivity = activity;
        this.context = context;
        this.type = null;
        this.isRefresh = false;
    }

    @Override
    protected void handleResponse(JSONObject response) throws JSONException {
        // maxPage is read from the whole reply because onJsonObject receives only the data part; a
        // reply without it leaves the previous count in place.
        if (listActivity != null && response.has("maxPage")) {
            listActivity.maxPage = response.getInt("maxPage");
        }
        super.handleResponse(response);
    }

    @Override
    protected void onJsonObject(JSONObject data, String message) throws JSONException {
        if (listActivity != null) {
            listActivity.addLetters(type, data, isRefresh);
            listActivity.refreshList();
            listActivity.onRefreshComplete();
            listActivity.loadingView.hide();
        } else {
            readingActivity.letterJson = data;
            readingActivity.bindLetter();
        }
    }

    @Override
    protected void onErrorCode(int code, String message) {
        showError(message);
    }

    @Override
    protected void onNetError(int statusCode) {
        showError("网络错误，请稍后重试");
    }

    private void showError(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        if (listActivity != null) {
            listActivity.onRefreshComplete();
            listActivity.loadingView.showError();
        }
    }
}
