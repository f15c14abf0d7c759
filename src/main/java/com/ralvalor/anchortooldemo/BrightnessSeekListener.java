/*
 * Applies brightness seek bar moves to the beauty filter. The start and end of a drag are ignored,
 * and changes made from code count the same as user drags.
 */
package com.ralvalor.anchortooldemo;

import android.widget.SeekBar;

class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    final LiveStreamingActivity activity;

    BrightnessSeekListener(LiveStreamingActivity act) {
        this.activity = act;
    }

    @Override
    public void onStopTrackingTouch(SeekBar arg0) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar arg0) {
    }

    @Override
    public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
        activity.brightnessLevel = progress;
        // Both levels are sent as fractions of 100, so beautyLevel 80 with progress 50 gives
        // setBeautyLevels(0.8, 0.5).
        activity.beautyFilter.setBeautyLevels(activity.beautyLevel / 100.0F, progress / 100.0F);
    }
}
