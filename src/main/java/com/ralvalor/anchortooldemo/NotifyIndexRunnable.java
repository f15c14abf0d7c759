/*
 * When run, adds a floating heart for the given index to the periscope layout, and does nothing if
 * that layout is not set.
 */
package com.ralvalor.anchortooldemo;

class NotifyIndexRunnable implements Runnable {
    final LiveStreamingActivity activity;
    final int index;

    NotifyIndexRunnable(LiveStreamingActivity act, int i) {
        this.activity = act;
        this.index = i;
    }

    @Override
    public void run() {
        if (activity.periscopeLayout != null) {
            activity.periscopeLayout.addHeart(index);
        }
    }
}
