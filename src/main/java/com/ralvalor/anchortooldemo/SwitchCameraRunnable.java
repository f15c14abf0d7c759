/*
 * Switches between cameras for LiveStreamingActivity; when the switch works it flips the
 * YUV-reversal flag on the beauty filter and swaps the mirror and flash rows in the settings menu,
 * and in every case it enables the camera row again.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;

class SwitchCameraRunnable implements Runnable {
    final LiveStreamingActivity activity;

    SwitchCameraRunnable(LiveStreamingActivity liveStreamingActivity) {
        this.activity = liveStreamingActivity;
    }

    @Override
    public void run() {
        // State is only changed when the switch reports success, so the flag keeps matching the
        // camera in use.
        if (this.activity.streamingManager.switchCamera()) {
            // The flag is flipped, not set from the camera, so it relies on starting from the
            // right value and on every switch passing through here.
            this.activity.needReverseYuv = !this.activity.needReverseYuv;
            this.activity.beautyFilter.setNeedReverseYuv(this.activity.needReverseYuv);
            // With reversal on, the mirror row is shown and the flash row hidden, and the reverse
            // with it off.
            if (this.activity.needReverseYuv) {
                this.activity.mirrorRow.setVisibility(View.VISIBLE);
                this.activity.mirrorLine.setVisibility(View.VISIBLE);
                this.activity.flashRow.setVisibility(View.GONE);
                this.activity.flashLine.setVisibility(View.GONE);
            } else {
                this.activity.mirrorRow.setVisibility(View.GONE);
                this.activity.mirrorLine.setVisibility(View.GONE);
                this.activity.flashRow.setVisibility(View.VISIBLE);
                this.activity.flashLine.setVisibility(View.VISIBLE);
            }
        }
        // Re-enabled whether or not the switch worked, so the row is always usable again after a
        // switch attempt.
        this.activity.cameraRow.setEnabled(true);
    }
}
