/*
 * Opens a CaptchaDialog only when the static activityFocused flag is true and the activity is not
 * finishing. Otherwise no callback method runs at all.
 */
package com.ralvalor.anchortooldemo.utils;

import android.app.Activity;

/**
 * 图片验证码对话框：从服务端取题、校验答案，通过后把验证参数交给回调（需并入下一个请求）。
 * activityFocused 随最近一个页面的焦点变化，页面没有焦点时不弹出。
 */
public class CaptchaDialogHelper {

    public static boolean activityFocused;

    public void show(Activity activity, ActionCallback callback) {
        if (!activityFocused || activity.isFinishing()) {
            return;
        }
        new CaptchaDialog(activity, callback).show();
    }
}
