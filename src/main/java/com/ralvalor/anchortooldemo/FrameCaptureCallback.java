/*
 * Receives a captured preview bitmap from the streaming library, keeps it in a field, and hands it
 * to the UI thread through ApplyCapturedFrameRunnable.
 */
package com.ralvalor.anchortooldemo;

import android.graphics.Bitmap;

import com.pili.pldroid.streaming.FrameCapturedCallback;

class FrameCaptureCallback implements FrameCapturedCallback {
    Bitmap frame;
    final CaptureFrameRunnable captureRunnable;

    FrameCaptureCallback(CaptureFrameRunnable captureFrameRunnable) {
        this.captureRunnable = captureFrameRunnable;
    }

    @Override
    public void onFrameCaptured(Bitmap bitmap) {
        // Stored before posting, because ApplyCapturedFrameRunnable reads it back from this
        // object; a null bitmap is stored and handled there as well.
        this.frame = bitmap;
        // The capture callback may arrive off the UI thread, so the view work is posted to the
        // activity.
        this.captureRunnable.activity.runOnUiThread(new ApplyCapturedFrameRunnable(this));
    }
}
