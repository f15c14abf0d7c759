/*
 * Bound to the main looper, so handleMessage always runs on the UI thread and may update the
 * activity's views.
 */
package com.ralvalor.anchortooldemo.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 游戏直播页的每秒刷新（TrafficMonitor 发出的 1001）：上传速度与信号，以及已播时长。
 */
class LivingHandler extends Handler {
    final GameLivingActivity activity;

    LivingHandler(GameLivingActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages with any other what, or arriving after trafficMonitor has been cleared, are
        // ignored.
        if (msg.what == 1001 && activity.trafficMonitor != null) {
            activity.trafficMonitor.updateSignal(activity.uploadSpeedLayout, activity.uploadSpeedIcon,
                    activity.uploadSpeedText, msg);
            activity.playTimeText.setText(activity.trafficMonitor.getElapsedTime());
        }
    }
}
