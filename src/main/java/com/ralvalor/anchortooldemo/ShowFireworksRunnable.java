/*
 * Carries a received JSON message to the UI thread, where LiveStreamingActivity shows its
 * fireworks pager and the pager's adapter handles the message.
 */
package com.ralvalor.anchortooldemo;

import org.json.JSONObject;

/**
 * The pager is shown before the adapter receives the message.
 */
class ShowFireworksRunnable implements Runnable {
    final LiveStreamingActivity activity;
    final JSONObject message;

    ShowFireworksRunnable(LiveStreamingActivity act, JSONObject data) {
        this.activity = act;
        message = data;
    }

    @Override
    public void run() {
        activity.showFireworksPager();
        activity.fireworksAdapter.onJsonReceived(message);
    }
}
