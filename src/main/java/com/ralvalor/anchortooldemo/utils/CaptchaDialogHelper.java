package com.ralvalor.anchortooldemo.utils;

import android.app.Activity;

/**
 * 图片验证码对话框。activityFocused 随最近一个页面的焦点变化。
 */
public class CaptchaDialogHelper {

    public static boolean activityFocused;

    public void show(Activity activity, ActionCallback callback) {
    }
}
