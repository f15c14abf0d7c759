package com.ralvalor.anchortooldemo;

import android.view.View;

/**
 * Removing before reposting means rapid clicks collapse into one run of messageHandler, 100 ms
 * after the last click.
 */
class RefreshClickListener implements View.OnClickListener {
    final LiveStreamingActivity activity;

    RefreshClickListener(LiveStreamingActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.cameraRow.setEnabled(false);
        activity.uiHandler.removeCallbacks(activity.messageHandler);
        activity.uiHandler.postDelayed(activity.messageHandler, 100);
    }
}
