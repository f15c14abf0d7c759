/*
 * Runs on the worker thread that StreamingHandler message 0 starts. It turns streaming on, and on
 * success records the start time and begins per-second bandwidth sampling.
 */
package com.ralvalor.anchortooldemo;

import com.ralvalor.anchortooldemo.utils.DeviceUtil;

import java.util.Timer;

class StartStreamingTask implements Runnable {
    final StreamingHandler handler;

    StartStreamingTask(final StreamingHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.updateLiveUi(false);
        // streamActive is set before startStreaming so that a repeated message 0 does not start a
        // second task while this one runs.
        handler.activity.streamActive = true;
        // If startStreaming fails, the flag and UI are put back and the activity finishes.
        if (!handler.activity.streamingManager.startStreaming()) {
            handler.activity.streamActive = false;
            handler.activity.updateLiveUi(true);
            handler.activity.finish();
            return;
        }

        handler.activity.startTime = System.currentTimeMillis();
        if (handler.activity.timer == null) {
            handler.activity.timer = new Timer();
        }
        // The app's uid from DeviceUtil is passed to the bandwidth monitor.
        int uid = DeviceUtil.getAppUid(handler.activity);
        if (handler.activity.bandwidthMonitor != null) {
            handler.activity.bandwidthMonitor.cancel();
        }
        handler.activity.bandwidthMonitor = new BandwidthMonitorTask(handler.activity, uid);
        // Bandwidth is sampled every second from now on, with a new monitor task on each start in
        // place of the previous one.
        handler.activity.timer.schedule(handler.activity.bandwidthMonitor, 0, 1000);
        handler.activity.updateStatusUi(handler.activity.streamActive);
    }
}
