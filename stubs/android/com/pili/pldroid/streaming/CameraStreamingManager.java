/*
 * Stand-in for the Pili PLDroid camera streaming SDK's CameraStreamingManager. The device side (camera,
 * encoder, RTMP pusher) is not rebuilt: the manager moves through the states the calls imply (preparing,
 * ready, connecting, streaming, shutdown), reports the publish URL it would push to, keeps the camera
 * facing, torch, zoom and focus point, and hands the preview callback one small frame per camera opened.
 */
package com.pili.pldroid.streaming;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.pili.pldroid.streaming.av.StreamUrlResolver;
import com.pili.pldroid.streaming.widget.AspectFrameLayout;

import java.util.List;

public class CameraStreamingManager {
    private static final String TAG = "CameraStreamingManager";

    public enum EncodingType { SW_VIDEO_WITH_SW_AUDIO_CODEC, HW_VIDEO_WITH_HW_AUDIO_CODEC }

    /** The state codes handed to StreamingStateListener. */
    public static class STATE {
        public static final int PREPARING = 0;
        public static final int READY = 1;
        public static final int CONNECTING = 2;
        public static final int STREAMING = 3;
        public static final int SHUTDOWN = 4;
        public static final int IOERROR = 5;
        /** extra: Boolean, whether the open camera has a torch */
        public static final int TORCH_INFO = 8;
    }

    public interface StreamingStateListener {
        void onStateChanged(int state, Object extra);

        boolean onStateHandled(int state, Object extra);
    }

    public interface StreamingSessionListener {
        Camera.Size onPreviewSizeSelected(List<Camera.Size> list);

        boolean onRecordAudioFailedHandled(int errorCode);

        boolean onRestartStreamingHandled(int errorCode);
    }

    private StreamingProfile profile;
    private StreamingStateListener stateListener;
    private StreamingPreviewCallback previewCallback;
    /** The last preview frame handed over: 4x2 NV21, luma rows 1-4 and 5-8, then chroma 9-12. */
    private byte[] frame;
    private ViewGroup focusLayout;
    private View focusIndicator;
    private int cameraId;
    private boolean ready;
    private boolean streaming;
    private boolean torchOn;
    private int zoom;
    private String publishUrl;

    /**
     * Keeps none of its arguments, so nothing is drawn into the GLSurfaceView, unlike the SDK's
     * manager, which renders the camera preview there.
     */
    public CameraStreamingManager(Context context, AspectFrameLayout frame, GLSurfaceView preview, EncodingType type) {
    }

    /**
     * Always returns true and keeps only the profile and camera id, ignoring the microphone
     * setting the SDK's manager records with.
     */
    public boolean prepare(CameraStreamingSetting camera, MicrophoneStreamingSetting mic, StreamingProfile profile) {
        this.profile = profile;
        this.cameraId = camera.cameraId;
        return true;
    }

    public void setStreamingStateListener(StreamingStateListener listener) {
        this.stateListener = listener;
    }

    public void setStreamingPreviewCallback(StreamingPreviewCallback callback) {
        this.previewCallback = callback;
    }

    /**
     * Ignored here, so the callback is never called, while the SDK calls it on its GL thread
     * around each preview texture.
     */
    public void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
    }

    private void state(int state, Object extra) {
        if (stateListener != null) {
            stateListener.onStateChanged(state, extra);
        }
    }

    /** Opens the camera: preparing, then ready, then whether this camera has a torch. */
    public boolean resume() {
        state(STATE.PREPARING, null);
        ready = true;
        state(STATE.READY, null);
        state(STATE.TORCH_INFO, cameraId == Camera.CameraInfo.CAMERA_FACING_BACK);
        previewFrame();
        return true;
    }

    /** The opened camera's first preview frame, handed to the preview callback after the caller's turn. */
    private void previewFrame() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                frame = new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
                if (previewCallback != null) {
                    previewCallback.onPreviewFrame(frame, 4, 2);
                }
            }
        });
    }

    /** Closes the camera, ending a running stream. */
    public void pause() {
        ready = false;
        if (streaming) {
            streaming = false;
            state(STATE.SHUTDOWN, null);
        }
    }

    public void destroy() {
        ready = false;
        streaming = false;
    }

    /** False before the camera is ready or when the stream names no publish host. */
    public boolean startStreaming() {
        if (!ready || profile == null || profile.getStream() == null) {
            return false;
        }
        String url = new StreamUrlResolver(profile.getStream(), null).getUrl();
        state(STATE.CONNECTING, null);
        if (url == null || TextUtils.isEmpty(Uri.parse(url).getHost())) {
            state(STATE.IOERROR, null);
            return false;
        }
        publishUrl = url;
        streaming = true;
        Log.i(TAG, "publishing to " + publishUrl);
        state(STATE.STREAMING, null);
        return true;
    }

    public boolean stopStreaming() {
        if (!streaming) {
            return false;
        }
        streaming = false;
        state(STATE.SHUTDOWN, null);
        return true;
    }

    public boolean switchCamera() {
        if (!ready) {
            return false;
        }
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        torchOn = false;
        state(STATE.TORCH_INFO, cameraId == Camera.CameraInfo.CAMERA_FACING_BACK);
        previewFrame();
        return true;
    }

    /** The torch exists on the back camera only. */
    public boolean turnLightOn() {
        torchOn = ready && cameraId == Camera.CameraInfo.CAMERA_FACING_BACK;
        return torchOn;
    }

    public boolean turnLightOff() {
        torchOn = false;
        return ready;
    }

    /**
     * Always true, and getMaxZoom is a fixed 60, whereas the SDK asks the open camera's
     * parameters.
     */
    public boolean isZoomSupported() {
        return true;
    }

    public int getMaxZoom() {
        return 60;
    }

    /**
     * Only stored here; the SDK applies the value to the open camera's zoom.
     */
    public void setZoomValue(int value) {
        this.zoom = value;
    }

    public void setFocusAreaIndicator(ViewGroup layout, View indicator) {
        this.focusLayout = layout;
        this.focusIndicator = indicator;
    }

    /** Focuses on the tapped point and shows the indicator there. */
    public boolean doSingleTapUp(int x, int y) {
        if (focusIndicator == null) {
            return false;
        }
        focusLayout.setVisibility(View.VISIBLE);
        focusIndicator.setX(x - focusIndicator.getWidth() / 2f);
        focusIndicator.setY(y - focusIndicator.getHeight() / 2f);
        return true;
    }

    /** Hands over the last preview frame, off the caller's thread; null when there is no preview. */
    public void captureFrame(final int width, final int height, final FrameCapturedCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap frame = null;
                if (ready && width > 0 && height > 0) {
                    frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    frame.eraseColor(Color.DKGRAY);
                }
                callback.onFrameCaptured(frame);
            }
        }).start();
    }
}
