/*
 * Spinner listener that keeps StartLiveActivity.rateIndex and the saved rate level in step with
 * the selected item; clearing the selection changes neither.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;
import android.widget.AdapterView;

class RateSpinnerListener implements AdapterView.OnItemSelectedListener {
    final StartLiveActivity activity;

    RateSpinnerListener(final StartLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner position is stored as the rate level, so the item order must match the level
        // numbering.
        activity.rateIndex = position;
        // Saved on every selection, including the initial one the spinner reports after layout.
        AppSettings.getInstance().setRateLevel(activity.rateIndex);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
