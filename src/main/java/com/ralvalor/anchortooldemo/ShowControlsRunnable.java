/*
 * Makes the flash row and flash line visible together, undoing HideControlsRunnable, which sets
 * both to GONE.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;

class ShowControlsRunnable implements Runnable {
    final LiveStreamingActivity activity;

    ShowControlsRunnable(LiveStreamingActivity act) {
        this.activity = act;
    }

    @Override
    public void run() {
        activity.flashRow.setVisibility(View.VISIBLE);
        activity.flashLine.setVisibility(View.VISIBLE);
    }
}
