/*
 * Adds one chat JSON message to the shared static chat adapter of LiveStreamingActivity and
 * refreshes the list; MessageDispatchHandler posts it to the UI thread.
 */
package com.ralvalor.anchortooldemo;

import org.json.JSONObject;

class DispatchJsonRunnable implements Runnable {
    final MessageDispatchHandler handler;
    final JSONObject json;

    DispatchJsonRunnable(MessageDispatchHandler messageDispatchHandler, JSONObject jSONObject) {
        this.handler = messageDispatchHandler;
        this.json = jSONObject;
    }

    @Override
    public void run() {
        // The adapter is static, so this works on whichever adapter is current, not on the
        // handler's own data.
        LiveStreamingActivity.chatAdapter.addFromJson(this.json);
        LiveStreamingActivity.chatAdapter.notifyDataSetChanged();
    }
}
