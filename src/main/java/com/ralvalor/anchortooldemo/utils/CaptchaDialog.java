/*
 * Shows a dialog with a server-issued question and an answer field. show() calls onStart, opens
 * the dialog and loads a question; until a question arrives, the confirm button does nothing.
 * Confirm posts the token and answer. On success the dialog is dismissed and the same map goes to
 * onSuccess; on failure a toast appears and a fresh question loads. Cancelling, by button or back
 * key, goes through onCancel, so every path that closes the dialog ends with onFinish.
 */
package com.ralvalor.anchortooldemo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.anchortooldemo.R;
import com.loopj.android.http.RequestParams;
import com.ralvalor.anchortooldemo.customview.AlertDialogBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 图形验证对话框：从服务端获取验证题，提交答案校验，通过后把验证参数交给回调。
 */
class CaptchaDialog implements View.OnClickListener, DialogInterface.OnCancelListener {

    final Activity activity;
    final ActionCallback callback;
    final AlertDialog dialog;
    final TextView questionText;
    final EditText answerEdit;
    /**
     * Token of the question on screen. It is null while loading or after a failed load, and
     * confirm is ignored while it is null.
     */
    String token;

    CaptchaDialog(Activity activity, ActionCallback callback) {
        this.activity = activity;
        this.callback = callback;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_captcha, null);
        questionText = (TextView) view.findViewById(R.id.tv_captcha_question);
        answerEdit = (EditText) view.findViewById(R.id.et_captcha_answer);
        // Tapping the question text fetches a new question, which is also the retry after a failed
        // load.
        questionText.setOnClickListener(this);
        view.findViewById(R.id.bt_captcha_sure).setOnClickListener(this);
        view.findViewById(R.id.bt_captcha_cancel).setOnClickListener(this);
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setTitle(R.string.captcha_title);
        builder.setView(view);
        builder.setCancelable(true);
        dialog = builder.create();
        // A cancel listener, not a dismiss listener, so the dismiss() on the success path does not
        // also report a cancel.
        dialog.setOnCancelListener(this);
    }

    void show() {
        callback.onStart();
        dialog.show();
        loadCaptcha();
    }

    /**
     * 获取（或更换）验证题
     */
    void loadCaptcha() {
        // Cleared before the request, so an answer can never be sent with the previous question's
        // token.
        token = null;
        questionText.setText(R.string.captcha_loading);
        ProxyHttpClient.get(ApiUrls.captchaUrl(), new CaptchaLoadHandler());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_captcha_question:
                loadCaptcha();
                break;
            case R.id.bt_captcha_cancel:
                // cancel() rather than dismiss(), so onCancel runs and the callback is told.
                dialog.cancel();
                break;
            case R.id.bt_captcha_sure:
                if (token == null) {
                    break;
                }
                // The same map is posted and later passed to onSuccess, so the caller gets exactly
                // the token and answer the server accepted.
                Map<String, String> params = new HashMap<String, String>();
                params.put("captchaToken", token);
                params.put("captchaAnswer", answerEdit.getText().toString());
                ProxyHttpClient.post(ApiUrls.captchaVerifyUrl(), new RequestParams(params), new CaptchaVerifyHandler(params));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        callback.onCancel();
        callback.onFinish();
    }

    /**
     * 校验失败：提示并更换验证题
     */
    void onVerifyFailed(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        // The old answer is cleared because a new question replaces the old one.
        answerEdit.setText("");
        loadCaptcha();
    }

    class CaptchaLoadHandler extends ApiResponseHandler {

        @Override
        protected void onJsonObject(JSONObject data, String message) throws JSONException {
            token = data.getString("token");
            questionText.setText(data.getString("question"));
        }

        @Override
        protected void onErrorCode(int code, String message) {
            // token stays null, so confirm stays disabled until the user taps the text to retry.
            questionText.setText(R.string.captcha_load_failed);
        }

        @Override
        protected void onNetError(int statusCode) {
            questionText.setText(R.string.captcha_load_failed);
        }
    }

    class CaptchaVerifyHandler extends ApiResponseHandler {
        /**
         * The posted parameters, kept so they can be passed to the callback on success.
         */
        final Map<String, String> params;

        CaptchaVerifyHandler(Map<String, String> params) {
            this.params = params;
        }

        @Override
        protected void onJsonObject(JSONObject data, String message) {
            dialog.dismiss();
            callback.onSuccess(params);
            callback.onFinish();
        }

        @Override
        protected void onErrorCode(int code, String message) {
            onVerifyFailed(message);
        }

        @Override
        protected void onNetError(int statusCode) {
            // A network failure is handled like a wrong answer: a time-out toast and a new
            // question.
            onVerifyFailed(activity.getString(R.string.time_out));
        }
    }
}
