/*
 * Copies a streaming on or off state to the activity flag and to the static
 * StartLiveActivity.liveMode: 2 while streaming, 1 otherwise.
 */
package com.ralvalor.anchortooldemo;

class StreamingStateTask implements Runnable {
    final StreamingBaseActivity activity;
    final boolean isStreaming;

    StreamingStateTask(final StreamingBaseActivity activity, final boolean isStreaming) {
        this.activity = activity;
        this.isStreaming = isStreaming;
    }

    @Override
    public void run() {
        activity.streamActive = isStreaming;
        if (isStreaming) {
            StartLiveActivity.liveMode = 2;
        } else {
            StartLiveActivity.liveMode = 1;
        }
    }
}
