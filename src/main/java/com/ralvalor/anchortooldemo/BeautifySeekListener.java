/*
 * Pushes the beauty seek bar's value into the activity and its beauty filter on every progress
 * change; the start and stop touch callbacks do nothing.
 */
package com.ralvalor.anchortooldemo;

import android.widget.SeekBar;

/**
 * Progress is divided by 100, e.g. 40 gives 0.4. brightnessLevel is re-sent unchanged as the
 * second argument.
 */
class BeautifySeekListener implements SeekBar.OnSeekBarChangeListener {
    final LiveStreamingActivity activity;

    BeautifySeekListener(LiveStreamingActivity act) {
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
        // Stored first so the other listener sends the current value.
        activity.beautyLevel = progress;
        // The fromUser flag is ignored, so setProgress calls made in code also reach the filter.
        activity.beautyFilter.setBeautyLevels(progress / 100.0F, activity.brightnessLevel / 100.0F);
    }
}
