/*
 * One listener type serves two dialogs; the constructor used decides which one, and exactly one of
 * the two activity fields is non-null.
 */
package com.ralvalor.anchortooldemo.activity;

import android.content.DialogInterface;

/**
 * "关播"确认：关闭直播。
 * 网络测速中退出的确认：停止测速并关闭页面。
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {
    final GameLivingActivity activity;
    final NetworkSpeedActivity speedActivity;

    ExitConfirmListener(GameLivingActivity activity) {
        this.activity = activity;
        this.speedActivity = null;
    }

    ExitConfirmListener(NetworkSpeedActivity activity) {
        this.activity = null;
        this.speedActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The speed-test case is checked first; the running tester, if any, is cancelled before
        // the screen finishes.
        if (speedActivity != null) {
            if (speedActivity.speedTester != null) {
                speedActivity.speedTester.cancel();
            }
            speedActivity.finish();
            return;
        }
        // Reached only through the GameLivingActivity constructor.
        activity.stopLiving();
    }
}
