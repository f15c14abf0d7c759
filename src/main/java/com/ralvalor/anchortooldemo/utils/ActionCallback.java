/*
 * CaptchaDialog calls onStart when shown, then onSuccess or onCancel, each followed by onFinish.
 */
package com.ralvalor.anchortooldemo.utils;

import java.util.Map;

/**
 * 验证码对话框的回调：开始、验证通过（带验证参数，需并入下一个请求）、结束、取消。
 */
public interface ActionCallback {

    void onStart();

    void onSuccess(Map<String, String> params);

    void onFinish();

    void onCancel();
}
