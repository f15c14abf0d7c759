/*
 * Hands one ChatMessage to the activity's gift display when run, so the add can be posted to the
 * thread that owns the views.
 */
package com.ralvalor.anchortooldemo;

class DispatchMessageRunnable implements Runnable {
    final LiveStreamingActivity activity;
    final ChatMessage message;

    DispatchMessageRunnable(LiveStreamingActivity act, ChatMessage data) {
        this.activity = act;
        message = data;
    }

    @Override
    public void run() {
        activity.giftDisplay.addGift(message);
    }
}
