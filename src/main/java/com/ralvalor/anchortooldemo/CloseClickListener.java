/*
 * Forwards a click on its view to LiveStreamingActivity.showExitDialog and keeps no state of its
 * own.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;

/**
 * The close icon asks whether to stop the live.
 */
class CloseClickListener implements View.OnClickListener {
    final LiveStreamingActivity activity;

    CloseClickListener(LiveStreamingActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.showExitDialog();
    }
}
