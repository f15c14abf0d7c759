/*
 * Hides the flash row and flash line together; GONE also frees their layout space, and
 * ShowControlsRunnable makes both visible again.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;

class HideControlsRunnable implements Runnable {
    final LiveStreamingActivity activity;

    HideControlsRunnable(LiveStreamingActivity act) {
        this.activity = act;
    }

    @Override
    public void run() {
        activity.flashRow.setVisibility(View.GONE);
        activity.flashLine.setVisibility(View.GONE);
    }
}
