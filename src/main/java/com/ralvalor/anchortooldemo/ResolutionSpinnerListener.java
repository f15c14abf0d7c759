/*
 * Saves the spinner's zero-based position as resolutionIndex and as the resolution level in
 * AppSettings; when nothing is selected the previous value stays.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;
import android.widget.AdapterView;

class ResolutionSpinnerListener implements AdapterView.OnItemSelectedListener {
    final StartLiveActivity activity;

    ResolutionSpinnerListener(final StartLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.resolutionIndex = position;
        AppSettings.getInstance().setResolutionLevel(activity.resolutionIndex);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
