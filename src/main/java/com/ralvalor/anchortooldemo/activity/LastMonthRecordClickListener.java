/*
 * Sends the last-month choice to the fragment named by giftsTabShown, passing false to
 * refreshData, then closes the popup.
 */
package com.ralvalor.anchortooldemo.activity;

import android.view.View;

/**
 * "Last month to today" in the more popup: the visible tab's list reloads from the first of last
 * month.
 */
class LastMonthRecordClickListener implements View.OnClickListener {
    private final GiftsRecordActivity activity;

    LastMonthRecordClickListener(GiftsRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.giftsTabShown) {
            activity.giftsFragment.refreshData(false);
        } else {
            activity.beanFragment.refreshData(false);
        }
        // The popup closes after the reload has been started.
        activity.dismissMorePopup();
    }
}
