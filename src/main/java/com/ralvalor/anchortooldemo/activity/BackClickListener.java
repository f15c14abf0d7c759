/*
 * Click listener that finishes whichever Activity it was built with, for use as a back button on
 * any screen.
 */
package com.ralvalor.anchortooldemo.activity;

import android.app.Activity;
import android.view.View;

/**
 * 返回按钮：关闭当前页面。
 */
class BackClickListener implements View.OnClickListener {

    final Activity activity;

    BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
