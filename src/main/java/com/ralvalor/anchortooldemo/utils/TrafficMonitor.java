/*
 * Tracks upload speed and total traffic for this app. The constructor starts a Timer whose
 * SpeedTask runs at once and then every 1000 ms, updating totalFlow and posting readings to the
 * handler. updateSignal shows such a reading, and stop sets the shared stopped flag and cancels
 * the timer. handler, totalFlow and stopped are package-visible so that SpeedTask can use them.
 */
package com.ralvalor.anchortooldemo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.anchortooldemo.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class TrafficMonitor {

    Handler handler;
    private Context context;
    /**
     * Running sum of per-second speeds, which approximates the kilobytes sent since construction.
     */
    double totalFlow;
    private Timer timer;
    private long startTime;
    /**
     * Starts at 0, which matches no level, so the first reading always sets the image.
     */
    private int lastSignal;
    AtomicBoolean stopped = new AtomicBoolean(false);

    public TrafficMonitor(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
        int uid = DeviceUtil.getAppUid(context);
        TimerTask speedTask = new SpeedTask(this, uid);
        timer = new Timer();
        timer.schedule(speedTask, 0, 1000);

        startTime = System.currentTimeMillis();
    }

    public String getElapsedTime() {
        // Counts from construction: 3725 seconds shows as 01:02:05.
        long elapsedSecond = (System.currentTimeMillis() - startTime) / 1000;
        long second = elapsedSecond % 60;
        long minute = (elapsedSecond / 60) % 60;
        long hour = elapsedSecond / 3600;

        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    public void updateSignal(LinearLayout signalLayout,
                             ImageView signalImg,
                             TextView speedTxt,
                             Message msg) {

        if (!signalLayout.isShown()) {
            signalLayout.setVisibility(View.VISIBLE);
        }

        // arg1 is the level set by SpeedTask, and obj holds its speed text.
        int strength = msg.arg1;
        String speedText = (String) msg.obj;
        if (lastSignal != strength) {
            lastSignal = strength;
            switch (strength) {
                case 1:
                    signalImg.setImageResource(R.drawable.ic_5signal);
                    break;
                case 2:
                    signalImg.setImageResource(R.drawable.ic_4singal);
                    break;
                case 3:
                    signalImg.setImageResource(R.drawable.ic_3signal);
                    break;
                default:
                    break;
            }
        }

        speedTxt.setText(speedText);
    }

    public String getFlowText() {

        double flow = totalFlow;
        String unit = "KB";
        int step = 0;
        // Divides by 1024 at most twice, so the largest unit is GB: 1536 KB shows as 1.5MB.
        while (flow >= 1024 && step < 2) {
            flow /= 1024.0;
            switch (++step) {
                case 1:
                    unit = "MB";
                    break;
                case 2:
                    unit = "GB";
                    break;
            }
        }
        return context.getString(R.string.cost_flow) +
                String.format("%.1f%s", flow, unit);
    }

    public void stop() {
        // The flag makes any later SpeedTask run cancel itself before sampling.
        stopped.set(true);
        timer.purge();
        timer.cancel();
    }
}
