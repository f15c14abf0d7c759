/*
 * Called when the beauty settings popup of LiveStreamingActivity closes; it applies the chosen
 * beauty levels only while beauty is enabled.
 */
package com.ralvalor.anchortooldemo;

import android.widget.PopupWindow;

    class PopupDismissListener implements PopupWindow.OnDismissListener {
        final LiveStreamingActivity activity;

        PopupDismissListener(LiveStreamingActivity liveStreamingActivity) {
            this.activity = liveStreamingActivity;
        }

        @Override
        public void onDismiss() {
            // With beauty turned off, closing the popup leaves the filter as it was.
            if (this.activity.beautyEnabled) {
                this.activity.applyBeautyLevels();
            }
        }
    }
