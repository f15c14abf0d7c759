/*
 * Reacts only to a passed captcha; onStart, onFinish and onCancel are empty, so cancelling the
 * dialog leaves the send button as it was.
 */
package com.ralvalor.anchortooldemo.activity.register;

import com.loopj.android.http.RequestParams;
import com.ralvalor.anchortooldemo.utils.ActionCallback;

import java.util.Map;

/**
 * 图形验证通过后请求短信验证码并开始倒计时
 */
class VerifyCaptchaCallback implements ActionCallback {
    final RegisterClickListener holder;

    VerifyCaptchaCallback(RegisterClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(Map<String, String> params) {
        holder.activity.requestVerifyCode(new RequestParams(params));
        // The countdown starts right away, without waiting for the send-code reply.
        holder.activity.startCountdown();
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onCancel() {

    }
}
