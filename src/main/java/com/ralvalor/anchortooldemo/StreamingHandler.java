/*
 * Runs streaming commands on the looper it is given. Message 0 starts streaming on a new thread, 1
 * stops it and records the duration and stats, 2 applies the zoom, and 3 updates the signal
 * display. startTime, set by StartStreamingTask, must exist before message 1 computes the
 * duration.
 */
package com.ralvalor.anchortooldemo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.ralvalor.anchortooldemo.utils.LogUtil;

class StreamingHandler extends Handler {
    final StreamingBaseActivity activity;

    StreamingHandler(final StreamingBaseActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                LogUtil.logDebug("StreamingBaseActivity",
                        "MSG_START_STREAMING mShutterButtonPressed" + activity.streamActive);
                // The start is skipped while streamActive is true, which StartStreamingTask sets
                // at its very start.
                if (!activity.streamActive) {
                    new Thread(new StartStreamingTask(this)).start();
                }
            }
                break;
            case 1: {
                activity.updateLiveUi(false);
                // Only a failed stop clears streamActive and shows the network toast here; after a
                // successful stop the flag keeps its value in this handler.
                if (!activity.streamingManager.stopStreaming()) {
                    activity.streamActive = false;
                    activity.updateLiveUi(true);
                    Toast.makeText(activity, "网络异常,直播已停止", Toast.LENGTH_SHORT).show();
                }
                // This stores the run length since startTime, e.g. 61000 -
                // 1000 = 60000 ms.
                activity.liveDuration = System.currentTimeMillis() - activity.startTime;
                activity.updateStatusUi(false);

                if (activity.statsCapture == null) {
                    // Assumes the activity is a LiveStreamingActivity; statsCapture is created only
                    // once.
                    activity.statsCapture = ((LiveStreamingActivity) activity).getStatsCapture();
                }
                activity.statsCapture.run();
            }
                break;
            case 2:
                // Message 2 sends the activity's current zoomScale, so the field must be set
                // before the message is posted.
                activity.streamingManager.setZoomValue(activity.zoomScale);
                break;
            case 3:
                // For message 3, msg.obj must be a String, or the cast throws; arg1 is passed
                // along with it.
                String signal = (String) msg.obj;
                activity.updateSignal(signal, msg.arg1);
                break;
            default:
                break;
        }
    }

}
