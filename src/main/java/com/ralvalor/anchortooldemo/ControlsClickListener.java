/*
 * Forwards a click on its view to LiveStreamingActivity.showExitDialog and keeps no state of its
 * own.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;

/**
 * The close panel asks whether to stop the live.
 */
class ControlsClickListener implements View.OnClickListener {
    final LiveStreamingActivity activity;

    ControlsClickListener(LiveStreamingActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.showExitDialog();
    }
}
