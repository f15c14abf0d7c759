/*
 * Handler that ChatRateLimiter uses to release chat messages one at a time: for message 1 it takes
 * an entry from the shared dispatch queue, parses it as JSON, passes it to the limiter's listener,
 * and posts it to the chat list on the UI thread.
 */
package com.ralvalor.anchortooldemo;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class MessageDispatchHandler extends Handler {
    final ChatRateLimiter monitor;

    MessageDispatchHandler(ChatRateLimiter rateLimiter) {
        this.monitor = rateLimiter;
    }

    @Override
    public void handleMessage(Message message) {
        // Only what == 1 is handled; any other code returns at once.
        switch (message.what) {
            case 1:
                // An empty queue skips to the default case, so a message 1 that finds nothing
                // queued does nothing.
                if (!ChatRateLimiter.dispatchQueue.isEmpty()) {
                    String json = null;
                    WeightedEntry entry = ChatRateLimiter.dispatchQueue.dequeue();
                    if (!(entry == null || entry.value == null)) {
                        // The entry value is turned back into text and parsed fresh, so any value
                        // whose text is valid JSON works, and text that is not ends in the catch
                        // below.
                        json = entry.value.toString();
                    }
                    if (json != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // The listener is called on this handler's thread, before the UI
                            // update is posted.
                            if (this.monitor.listener != null) {
                                this.monitor.listener.onJsonReceived(jsonObject);
                            }
                            // Without a current LiveStreamingActivity the message still reaches
                            // the listener but not the chat list.
                            if (LiveStreamingActivity.currentActivity != null) {
                                LiveStreamingActivity.currentActivity.runOnUiThread(new DispatchJsonRunnable(this, jsonObject));
                                return;
                            }
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }
            // Case 1 falls through to here whenever it has nothing to dispatch.
            default:
                return;
        }
    }
}
