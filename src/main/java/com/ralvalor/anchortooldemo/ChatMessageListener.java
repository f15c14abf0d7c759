/*
 * Routes each JSON message from the chat server to the live screen by its cmdid. Likes are queued
 * for the hit display, and viewer counts update the counter. Gifts and firebro events for this
 * anchor's room go to handleMessage. Chat, gift and fan-level messages also feed the shared rate
 * limiter when it exists. Commands not listed here are ignored.
 */
package com.ralvalor.anchortooldemo;

import org.json.JSONObject;

class ChatMessageListener implements JsonCallback {
    final LiveStreamingActivity activity;

    ChatMessageListener(LiveStreamingActivity act) {
        this.activity = act;
    }

    @Override
    public void onJsonReceived(JSONObject data) {
        String cmd = data.optString("cmdid");
        // Matching on length first leaves one candidate command per case. A missing cmdid becomes
        // an empty string of length 0, which falls through every case.
        switch (cmd.length()) {
            case 4:
                if (!cmd.equalsIgnoreCase("live") && "like".equalsIgnoreCase(cmd)) {
                    // The size check comes before the add, so the countdown starts only for a like
                    // that arrives on an empty queue; later likes wait behind it.
                    if (activity.chatMessages.size() == 0) {
                        activity.startHitCountdown(data);
                    }
                    activity.chatMessages.add(data);
                }
                break;
            case 5:
                if (!"getuc".equalsIgnoreCase(cmd)) break;
                String count = data.optString("count");
                activity.updateViewerCount(count);
                break;
            case 7:
                // firebro and Gift.Use are handled only for this anchor's room. Gift.Use reads
                // roomid from its nested "data" object, and one without it is dropped.
                if (!"firebro".equalsIgnoreCase(cmd) ||
                        !data.optString("roomid").equals(AnchorToolApplication.getAnchorInfo().roomId)) break;
                activity.handleMessage(data.toString(), true);
                break;
            case 8:
                if (!"Gift.Use".equalsIgnoreCase(cmd) || data.optJSONObject("data") == null ||
                        !data.optJSONObject("data").optString("roomid").equals(AnchorToolApplication.getAnchorInfo().roomId))
                    break;
                activity.handleMessage(data.toString(), false);
                // chatRateLimiter is static and may be null; in that case the gift is still shown
                // but not queued.
                if (LiveStreamingActivity.chatRateLimiter == null) break;
                LiveStreamingActivity.chatRateLimiter.enqueueMessage(data.toString());
                break;
            case 11:
                if (!"chatmessage".equalsIgnoreCase(cmd) || LiveStreamingActivity.chatRateLimiter == null)
                    break;
                LiveStreamingActivity.chatRateLimiter.enqueueMessage(data.toString());
                break;
            case 13:
                if (!"notefanslevel".equalsIgnoreCase(cmd) || LiveStreamingActivity.chatRateLimiter == null)
                    break;
                LiveStreamingActivity.chatRateLimiter.enqueueMessage(data.toString());
                break;
        }
    }
}
