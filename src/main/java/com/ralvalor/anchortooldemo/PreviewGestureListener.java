/*
 * Gesture listener for the LiveStreamingActivity preview that takes no action on any gesture and
 * only reports single taps as handled.
 */
package com.ralvalor.anchortooldemo;

import android.view.GestureDetector;
import android.view.MotionEvent;

class PreviewGestureListener implements GestureDetector.OnGestureListener {
    final LiveStreamingActivity activity;

    PreviewGestureListener(LiveStreamingActivity liveStreamingActivity) {
        this.activity = liveStreamingActivity;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Returning false means the down event is not reported as handled.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        // A single tap is reported as consumed although nothing is done with it.
        return true;
    }
}
