/*
 * Handles messages for a StartLiveActivity through a weak reference, so a pending message does not
 * keep the activity alive and is dropped if the activity has been collected.
 */
package com.ralvalor.anchortooldemo;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ActivityHandler extends Handler {
    WeakReference<Activity> activityRef;

    ActivityHandler(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (activityRef.get() != null) {
            switch (msg.what) {
                // Message 101, sent by the live-room response handlers, clears liveActive and
                // dismisses the progress dialog; this requires the referenced activity to be a
                // StartLiveActivity.
                case 101:
                    StartLiveActivity.liveActive = false;
                    ((StartLiveActivity) activityRef.get()).dismissProgress();
                    break;
                default:
                    break;
            }
        }
    }

}
