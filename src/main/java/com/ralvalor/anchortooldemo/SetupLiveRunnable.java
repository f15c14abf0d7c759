package com.ralvalor.anchortooldemo;

import org.json.JSONObject;

/**
 * The pager is shown before the adapter receives the message.
 */
class SetupLiveRunnable implements Runnable {
    final LiveStreamingActivity activity;
    final JSONObject message;

    SetupLiveRunnable(LiveStreamingActivity act, JSONObject data) {
        this.activity = act;
        message = data;
    }

    @Override
    public void run() {
        activity.showFireworksPager();
        activity.fireworksAdapter.onJsonReceived(message);
    }
}
