/*
 * Samples this app uid's transmitted byte count on each timer tick and turns the change since the
 * previous tick into a rate. It posts that rate to the activity's UI handler as message 3, with a
 * grade in arg1 and an "<n>kb/s" label in obj. The first tick only records a baseline, and each
 * later tick also adds the rate to activity.sentKb. Once the activity's destroyed flag is set,
 * ticks do nothing.
 */
package com.ralvalor.anchortooldemo;

import android.net.TrafficStats;
import android.os.Message;

import java.util.TimerTask;

class BandwidthMonitorTask extends TimerTask {
    final StreamingBaseActivity activity;
    private long lastBytes = 0;
    private long lastTime;
    private int uid;
    BandwidthMonitorTask(StreamingBaseActivity activity, int uid) {
        this.activity = activity;
        this.uid = uid;
    }

    public void run() {
        if (!this.activity.destroyed.get()) {
            long bytes = TrafficStats.getUidTxBytes(uid);
            if (lastBytes != 0) {
                long now = System.currentTimeMillis();
                // Bytes per millisecond, which is roughly kilobytes per second. For example,
                // 300000 bytes over 2000 ms gives 150, and integer division truncates any
                // remainder.
                int speed = (int) ((bytes - lastBytes) / (now - lastTime));

                activity.sentKb += speed;
                lastBytes = bytes;
                lastTime = now;

                // Drops any rate message not yet handled, so the UI only ever receives the newest
                // reading.
                this.activity.uiHandler.removeMessages(3);
                Message msg = this.activity.uiHandler.obtainMessage(3);
                // Grades are 1 for 150 and up, 2 for 100 to 149 and 3 below 100, so the example
                // above yields 1.
                if (speed >= 150) {
                    msg.arg1 = 1;
                } else if (speed >= 100) {
                    msg.arg1 = 2;
                } else {
                    msg.arg1 = 3;
                }
                msg.obj = String.valueOf(speed) + "kb/s";
                msg.sendToTarget();
            } else {
                lastBytes = bytes;
                lastTime = System.currentTimeMillis();
            }
        }
    }
}
