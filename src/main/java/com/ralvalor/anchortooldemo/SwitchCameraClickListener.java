/*
 * Debounces camera switching: each click disables the camera row and reschedules
 * activity.switchCameraTask on the UI handler.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;

/**
 * Removing before reposting means rapid clicks collapse into one run of switchCameraTask, 100 ms
 * after the last click.
 */
class SwitchCameraClickListener implements View.OnClickListener {
    final LiveStreamingActivity activity;

    SwitchCameraClickListener(LiveStreamingActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // Disabled on every click; nothing in this listener enables the row again.
        activity.cameraRow.setEnabled(false);
        activity.uiHandler.removeCallbacks(activity.switchCameraTask);
        activity.uiHandler.postDelayed(activity.switchCameraTask, 100);
    }
}
