/*
 * Broadcast receiver for StartLiveActivity that reacts to a "live_state_changed" broadcast by
 * stopping the broadcast, bringing the app's task to the front, and then showing either an error
 * dialog for the failing capture source or a root-permission tip.
 */
package com.ralvalor.anchortooldemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.floatingbar.FloatingBarHelper;
import com.ralvalor.anchortooldemo.utils.LogUtil;

class LiveStateReceiver extends BroadcastReceiver {
    final StartLiveActivity activity;

    LiveStateReceiver(StartLiveActivity startLiveActivity) {
        this.activity = startLiveActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.logDebug("StartLiveActivity", "mScreenRecordStateReceiver");
        // Other actions are ignored; the null check keeps equals from running on a missing action.
        if (intent.getAction() != null && "live_state_changed".equals(intent.getAction())) {
            // The broadcast is stopped and the task brought forward before any dialog is shown, so
            // the dialog appears over the app.
            this.activity.stopLive();
            this.activity.bringTasksToFront();
            if (intent.hasExtra("stateType")) {
                int messageId;
                LogUtil.logDebug("StartLiveActivity", "stateType" + intent.getIntExtra("stateType", -1));
                // 1 means audio, 2 video and 3 screen recording; a missing or unknown value
                // reaches the default case through the -1 fallback.
                switch (intent.getIntExtra("stateType", -1)) {
                    case 1:
                        messageId = R.string.permission_or_failed_audio;
                        break;
                    case 2:
                        messageId = R.string.permission_or_failed_video;
                        break;
                    case 3:
                        // Only the screen-recording failure also removes the floating bar.
                        FloatingBarHelper.teardown();
                        messageId = R.string.permission_or_failed_screenRecoder;
                        break;
                    default:
                        // -1 is not a resource id, yet showErrorDialog is still called with it.
                        messageId = -1;
                        break;
                }
                this.activity.showErrorDialog(messageId);
                return;
            }
            // Only reached when the intent carries no stateType extra.
            this.activity.showRootPermissionTip();
        }
    }
}
