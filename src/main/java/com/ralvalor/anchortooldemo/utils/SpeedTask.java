/*
 * Samples the bytes sent by one app uid each time the monitor's timer fires. It turns the change
 * into a rate, adds that to the monitor's totalFlow and posts it to the monitor's handler as
 * message 1001.
 */
package com.ralvalor.anchortooldemo.utils;

import android.net.TrafficStats;
import android.os.Message;

import java.util.TimerTask;

class SpeedTask extends TimerTask {

    final TrafficMonitor monitor;
    private long lastBytes = 0;
    private int uid;
    private long lastTime;

    SpeedTask(TrafficMonitor monitor, int uid) {
        this.monitor = monitor;
        this.uid = uid;
    }

    @Override
    public void run() {

        if (monitor.stopped.get()) {
            cancel();
            return;
        }

        long totalBytes = TrafficStats.getUidTxBytes(uid);
        // A zero count means no sample yet, so the first run only records a baseline.
        if (lastBytes == 0) {
            lastBytes = totalBytes;
            lastTime = System.currentTimeMillis();
        } else {
            long timeNow = System.currentTimeMillis();
            long diff = totalBytes - lastBytes;
            long timeDiff = timeNow - lastTime;
            // Bytes per millisecond, about kilobytes per second: 120,000 bytes over 1000 ms gives
            // 120.
            int speed = (int) (diff / timeDiff); //KB/秒

            //累积总流量
            monitor.totalFlow += speed;
            lastBytes = totalBytes;
            lastTime = timeNow;

            // Removing unhandled 1001 messages leaves only the newest reading queued.
            monitor.handler.removeMessages(1001);
            Message msg = monitor.handler.obtainMessage(1001);
            // Faster uploads get lower levels: 150 or more is 1, 100 to 149 is 2 and below 100 is
            // 3, so 120 gives 2.
            if (speed >= 150) {
                msg.arg1 = 1;
            } else if (speed >= 100) {
                msg.arg1 = 2;
            } else {
                msg.arg1 = 3;
            }
            msg.obj = speed + "kb/s";
            msg.sendToTarget();
        }
    }
}
