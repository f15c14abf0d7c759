package com.ralvalor.anchortooldemo;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.customview.BeautyToggleCallback;

/**
 * Switches the beauty icon and stores "on" or "off" through setPassword.
 */
class BeautyToggleListener implements BeautyToggleCallback {
    final LiveStreamingActivity activity;

    BeautyToggleListener(LiveStreamingActivity act) {
        this.activity = act;
    }

    @Override
    public void onBeautyEnabled() {
        activity.beautyFilter.setEnabled(true);
        activity.beautySwitchIcon.setImageResource(R.drawable.ic_beauty);
        AnchorToolApplication.setPassword("on");
    }

    @Override
    public void onBeautyDisabled() {
        activity.beautyFilter.setEnabled(true);
        AnchorToolApplication.setPassword("off");
        activity.beautySwitchIcon.setImageResource(R.drawable.ic_beauty_closed);
    }
}
