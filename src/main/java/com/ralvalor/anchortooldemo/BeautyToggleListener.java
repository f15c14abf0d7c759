/*
 * Turns the beauty filter on or off in answer to the toggle callbacks, each time keeping the
 * filter, the activity's beautyEnabled flag and the switch icon in step and saving the choice in
 * AppSettings.
 */
package com.ralvalor.anchortooldemo;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.customview.BeautyToggleCallback;

/**
 * Switches the beauty icon and stores "on" or "off" through setSwitchBeauty.
 */
class BeautyToggleListener implements BeautyToggleCallback {
    final LiveStreamingActivity activity;

    BeautyToggleListener(LiveStreamingActivity act) {
        this.activity = act;
    }

    @Override
    public void onBeautyEnabled() {
        activity.beautyFilter.setEnabled(true);
        activity.beautyEnabled = true;
        activity.beautySwitchIcon.setImageResource(R.drawable.ic_beauty);
        AppSettings.getInstance().setSwitchBeauty("on");
    }

    @Override
    public void onBeautyDisabled() {
        activity.beautyFilter.setEnabled(false);
        activity.beautyEnabled = false;
        AppSettings.getInstance().setSwitchBeauty("off");
        activity.beautySwitchIcon.setImageResource(R.drawable.ic_beauty_closed);
    }
}
