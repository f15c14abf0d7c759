/*
 * Runs on the UI thread with the frame a FrameCaptureCallback received: a captured bitmap is
 * blurred into the close_layout view, and a missing bitmap puts the standby background there
 * instead.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;

import com.example.anchortooldemo.R;

class ApplyCapturedFrameRunnable implements Runnable {
    final FrameCaptureCallback frameCallback;

    ApplyCapturedFrameRunnable(FrameCaptureCallback frameCaptureCallback) {
        this.frameCallback = frameCaptureCallback;
    }

    @Override
    public void run() {
        // A null frame means the capture gave no bitmap, so the static standby image and the stats
        // view are used rather than a blur.
        if (this.frameCallback.frame != null) {
            this.frameCallback.captureRunnable.activity.blurView(this.frameCallback.frame, this.frameCallback.captureRunnable.activity.findViewById(R.id.close_layout));
            return;
        }
        View closeLayout = this.frameCallback.captureRunnable.activity.findViewById(R.id.close_layout);
        closeLayout.setBackgroundResource(R.drawable.bg_livestandby);
        this.frameCallback.captureRunnable.activity.updateStatsView(closeLayout);
    }
}
