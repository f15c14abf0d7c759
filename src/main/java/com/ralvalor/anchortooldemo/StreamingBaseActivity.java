/*
 * Base screen for camera streaming. onCreate fixes the orientation from AppSettings and builds
 * streamConfig, a JSON stream description made from the anchor's details. Streaming callbacks
 * drive the rest: state 1 enables zoom, reads the maximum zoom and schedules the start. Start,
 * stop and zoom are sent as messages 0, 1 and 2 to uiHandler on the main looper, and the most
 * recent start or stop request wins. Pause and resume forward to streamingManager and clear or set
 * keep-screen-on, and onDestroy detaches the chat callback before destroying the manager.
 */
package com.ralvalor.anchortooldemo;

import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.pili.pldroid.streaming.CameraStreamingManager;
import com.pili.pldroid.streaming.CameraStreamingManager.StreamingSessionListener;
import com.pili.pldroid.streaming.CameraStreamingManager.StreamingStateListener;
import com.ralvalor.anchortooldemo.activity.SuperActivity;
import com.ralvalor.anchortooldemo.customview.RotateLayout;
import com.ralvalor.anchortooldemo.customview.GestureListener;
import com.ralvalor.anchortooldemo.utils.LogUtil;

import java.util.List;
import java.util.Observable;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamingBaseActivity extends SuperActivity implements StreamingSessionListener, StreamingStateListener, GestureListener {
    protected JSONObject streamConfig;
    protected CameraStreamingManager streamingManager;
    protected LinearLayout closePanel;

    protected CaptureFrameRunnable statsCapture;
    BandwidthMonitorTask bandwidthMonitor;
    /**
     * Last level shown on the icon. Because it starts at 0, the first call with level 1, 2 or 3
     * always sets an icon.
     */
    private int signalLevel;
    protected LinearLayout signalPanel;
    protected TextView statusText;
    protected ImageView signalIcon;
    protected ImageView closeIcon;

    /**
     * Cleared by onPause and by state 4.
     */
    protected boolean streamActive = false;

    protected RotateLayout focusLayout;
    protected boolean zoomEnabled = false;

    /**
     * True when the screen setting is "vScreen".
     */
    protected boolean portraitMode;

    /**
     * Set once in onDestroy; because it is atomic, it can be read from any thread.
     */
    protected AtomicBoolean destroyed = new AtomicBoolean(false);

    Timer timer;
    long startTime;
    protected long liveDuration;
    protected double sentKb;

    /**
     * Target zoom set by onZoomScale, clamped to the range 0 to maxZoom.
     */
    int zoomScale = 0;
    /**
     * Stays 0 until state 1 reads the camera's maximum zoom.
     */
    private int maxZoom = 0;


    /**
     * Bound to the main looper, so its messages run on the UI thread whichever thread sends them.
     */
    protected Handler uiHandler = new StreamingHandler(this, Looper.getMainLooper());
    
    /**
     * Builds the stream description. It holds an id of "z1.example-hub." plus the stream name, the
     * hub, a title, a publishKey of "1&" plus the stream key, and static publish security. Its
     * hosts give the CDN under publish and a play host under rtmp or hls. The object is written to
     * a string and then parsed back into streamConfig.
     */
    private void buildStreamConfig() {
        String json = null;
        try {
            JSONObject cdn = new JSONObject();
            cdn.put("rtmp", AnchorToolApplication.getAnchorInfo().cdn);

            JSONObject publish = new JSONObject();
            publish.put("publish", cdn);

            JSONObject play = new JSONObject();
            // An rtmp field of "rtmp" in any letter case puts the play host under the rtmp key;
            // any other value, null included, puts it under hls.
            if ("rtmp".equalsIgnoreCase(AnchorToolApplication.getAnchorInfo().rtmp)) {
                play.put("rtmp", AnchorToolApplication.getAnchorInfo().provider + ".cdn.stream.example");
            } else {
                play.put("hls", AnchorToolApplication.getAnchorInfo().provider + ".cdn.stream.example");
            }

            publish.put("play", play);
            
            JSONObject stream = new JSONObject();
            stream.put("id", "z1.example-hub." + AnchorToolApplication.getAnchorInfo().streamName);
            stream.put("hub", "example-hub");
            stream.put("title", AnchorToolApplication.getAnchorInfo().streamName);
            stream.put("publishKey", "1&" + AnchorToolApplication.getAnchorInfo().streamKey);
            stream.put("publishSecurity", "static");
            stream.put("hosts", publish);
            json = stream.toString();
            Log.d("StreamingBaseActivity", "stream id :" + stream.optString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            streamConfig = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the signal panel if it is hidden, swaps the icon only when the level changes, and
     * always sets the status text. Levels 1, 2 and 3 pick the five-, four- and three-bar icons;
     * other levels are recorded but leave the icon as it was. It touches views, so it must be
     * called on the UI thread.
     */
    void updateSignal(String msg, int level) {
        if (!this.signalPanel.isShown()) {
            this.signalPanel.setVisibility(View.VISIBLE);
        }
        if (this.signalLevel != level) {
            this.signalLevel = level;
            switch (level) {
                case 1:
                    this.signalIcon.setImageResource(R.drawable.ic_5signal);
                    break;
                case 2:
                    this.signalIcon.setImageResource(R.drawable.ic_4singal);
                    break;
                case 3:
                    this.signalIcon.setImageResource(R.drawable.ic_3signal);
                    break;
                default:
                    break;
            }
        }
        this.statusText.setText(msg);
    }

    /**
     * Posted to the UI thread, so streaming callbacks running on other threads may call it.
     */
    void updateStatusUi(boolean start) {
        this.runOnUiThread(new StreamingStateTask(this, start));
    }

    /** A heart for the given index; the live screen floats one. */
    protected void showHeart(int index) {
    }

    /**
     * Posts ViewEnabledTask to the UI thread, so it too is callable from any thread.
     */
    protected void updateLiveUi(boolean enable) {
        this.runOnUiThread(new ViewEnabledTask(this, enable));
    }

    @Override
    public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
        return null;
    }

    /**
     * Turns a gesture factor into a zoom level and clamps it. For example, maxZoom 40 with factor
     * 0.5 gives 20, factor 1.3 gives 40, and a negative factor gives 0. While message 2 is
     * pending, later gestures only update zoomScale and return false, so at most one zoom message
     * is queued at a time.
     */
    @Override
    public boolean onZoomScale(float factor) {
        if (!this.zoomEnabled || !this.streamingManager.isZoomSupported()) {
            return false;
        }
        this.zoomScale = (int) (this.maxZoom * factor);
        this.zoomScale = Math.min(this.zoomScale, this.maxZoom);
        this.zoomScale = Math.max(0, this.zoomScale);
        Log.d("StreamingBaseActivity", "zoom ongoing, scale: " + this.zoomScale + ",factor:" + factor + ",maxZoom:" + this.maxZoom);
        if (this.uiHandler.hasMessages(2)) {
            return false;
        }
        this.uiHandler.sendMessageDelayed(this.uiHandler.obtainMessage(2), 33);
        return true;
    }

    /**
     * Ignored until state 1 enables zoom, and again after onPause. On first use it binds the focus
     * indicator, then asks the manager to focus at the tap point.
     */
    @Override
    public boolean onSingleTap(MotionEvent e) {
        if (!this.zoomEnabled) {
            return false;
        }
        showFocusIndicator();
        this.streamingManager.doSingleTapUp((int) e.getX(), (int) e.getY());
        return true;
    }

    @Override
    public boolean onRecordAudioFailedHandled(int errorCode) {
        return false;
    }

    /**
     * Restarts the stream and reports whether startStreaming succeeded.
     */
    @Override
    public boolean onRestartStreamingHandled(int errorCode) {
        return this.streamingManager.startStreaming();
    }

    /**
     * Removing every pending message and callback first drops any queued stop or zoom, so when
     * several start or stop requests arrive within 50 ms, only the last one runs.
     */
    protected void scheduleStartStreaming() {
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler.sendMessageDelayed(uiHandler.obtainMessage(0), 50);
    }

    /**
     * Like scheduleStartStreaming, this drops everything pending before queuing message 1.
     */
    protected void scheduleStopStreaming() {
        this.uiHandler.removeCallbacksAndMessages(null);
        this.uiHandler.sendMessageDelayed(this.uiHandler.obtainMessage(1), 50);
    }

    /**
     * Binds the focus indicator view to the manager the first time only; later calls find
     * focusLayout already set and do nothing.
     */
    protected void showFocusIndicator() {
        if (this.focusLayout == null) {
            LogUtil.logDebug("StreamingBaseActivity", "setFocusAreaIndicator");
            this.focusLayout = (RotateLayout) this.findViewById(R.id.focus_indicator_rotate_layout);
            this.streamingManager.setFocusAreaIndicator(this.focusLayout, this.focusLayout.findViewById(R.id.focus_indicator));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar overlay needs API 11; older versions get no title instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Window features must be requested before content is added to the window, which is
            // why these calls come first.
            requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // onPause clears this flag and onResume sets it again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // Any screen setting other than "vScreen" gives landscape.
        if (AppSettings.getInstance().getScreen().equals("vScreen")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.portraitMode = true;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            this.portraitMode = false;
        }
        buildStreamConfig();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroyed is set before the manager is torn down. Clearing the ChatServer callback stops
        // chat messages from reaching this screen, and liveMode is set back to 1.
        this.destroyed.set(true);
        ChatServer.getInstance().setCallback(null);
        StartLiveActivity.liveMode = 1;
        this.streamingManager.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zoom and tap focus stay off until state 1 turns zoomEnabled on again.
        this.zoomEnabled = false;
        this.streamActive = false;
        this.streamingManager.pause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.streamingManager.resume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Only state 1 starts anything: it enables zoom, caches the maximum zoom and schedules the
     * start. States 3, 4 and 5 re-enable the live controls, and 4 also clears streamActive. The
     * other states only name the state for the log, and an unlisted code logs an empty name.
     */
    @Override
    public void onStateChanged(int state, Object extra) {
        String stateDesc = "";
        switch (state) {
            case -1:
                stateDesc = "UNKNOWN";
                break;
            case 0:
                stateDesc = getString(R.string.string_state_preparing);
                break;
            case 1:
                this.zoomEnabled = true;
                this.maxZoom = this.streamingManager.getMaxZoom();
                stateDesc = getString(R.string.string_state_ready);
                scheduleStartStreaming();
                break;
            case 2:
                stateDesc = getString(R.string.string_state_connecting);
                break;
            case 3:
                stateDesc = getString(R.string.string_state_streaming);
                updateLiveUi(true);
                break;
            case 4:
                stateDesc = "SHUTDOWN";
                updateLiveUi(true);
                this.streamActive = false;
                break;
            case 5:
                stateDesc = "IOERROR";
                updateLiveUi(true);
                break;
            case 6:
                stateDesc = getString(R.string.string_state_netblocking);
                break;
            case 9:
                stateDesc = getString(R.string.string_state_con_timeout);
                break;
            case 14:
                stateDesc = "disconnected";
                break;
        }
        LogUtil.logDebug("StreamingBaseActivity", "onStateChanged :" + stateDesc);
    }

    @Override
    public boolean onStateHandled(int state, Object extra) {
        return false;
    }

    /**
     * A Bundle with operation 1004 schedules a stream start. Every notification, that one
     * included, also goes on to the superclass.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data != null) {
            if (data instanceof Bundle) {
                Bundle bundle = (Bundle) data;
                int op = bundle.getInt("operation");
                switch (op) {
                    case 1004:
                        scheduleStartStreaming();
                        break;
                }
            }
        }
        super.update(observable, data);
    }
}
