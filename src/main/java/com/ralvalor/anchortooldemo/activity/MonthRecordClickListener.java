/*
 * Same routing as the last-month choice, but it passes true to refreshData; giftsTabShown, kept by
 * TabClickListener, picks the gifts or bean fragment.
 */
package com.ralvalor.anchortooldemo.activity;

import android.view.View;

/**
 * "This month" in the more popup: the visible tab's list reloads from the first of this month.
 */
class MonthRecordClickListener implements View.OnClickListener {
    private final GiftsRecordActivity activity;

    MonthRecordClickListener(GiftsRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.giftsTabShown) {
            activity.giftsFragment.refreshData(true);
        } else {
            activity.beanFragment.refreshData(true);
        }
        activity.dismissMorePopup();
    }
}
