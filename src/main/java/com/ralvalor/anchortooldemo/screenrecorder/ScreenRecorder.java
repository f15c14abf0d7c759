/*
 * start() first stops any earlier recorder, then starts the Muxer. Next it builds a surface-input
 * AVC encoder fed by a virtual display, a thread that drains that encoder every 10 ms, and the
 * microphone transfer. stop() undoes this: it clears recording so the drain thread flushes
 * end-of-stream, waits for that thread, releases the display and projection, and stops the muxer.
 * Setup failures, an outside projection stop and audio callbacks are turned into CrashReporter
 * broadcasts.
 */
package com.ralvalor.anchortooldemo.screenrecorder;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.pili.pldroid.streaming.MicrophoneStreamingSetting;
import com.pili.pldroid.streaming.av.BaseEncoder;
import com.pili.pldroid.streaming.av.RecordingError;
import com.pili.pldroid.streaming.av.audio.AudioEncoderConfig;
import com.pili.pldroid.streaming.av.audio.AudioReadListener;
import com.pili.pldroid.streaming.av.audio.MicrophoneTransfer;
import com.pili.pldroid.streaming.av.encoder.MediaEncoder;
import com.pili.pldroid.streaming.av.muxer.Muxer;
import com.ralvalor.anchortooldemo.utils.CrashReporter;

import java.io.File;

/**
 * 录屏直播：MediaProjection 的虚拟屏幕画进 H.264 编码器，麦克风声音经 MicrophoneTransfer 编成 AAC，
 * 两路一起交给 SDK 的 Muxer 推到 rtmp 地址。声音、画面、录屏失败时发送 "live_state_changed"
 * （stateType 1、2、3）。同一时间只有一个录屏（current），由静态的 stopRecording/release 结束。
 */
public class ScreenRecorder implements Muxer.Controller, AudioReadListener {

    private static final String TAG = "ScreenRecorder";
    /**
     * The single active recorder. start() replaces it, and the static stopRecording and release
     * act on it.
     */
    private static ScreenRecorder current;

    private final Context context;
    private final int width;
    private final int height;
    private final int bitRate;
    private final int dpi;
    private final MediaProjection projection;
    private final String rtmpUrl;
    private final AudioEncoderConfig audioConfig = new AudioEncoderConfig();
    private String nativeLibraryDir;

    private Muxer muxer;
    private VideoEncoder videoEncoder;
    private VirtualDisplay virtualDisplay;
    private MicrophoneTransfer microphone;
    private Thread videoThread;
    /**
     * volatile because stop() clears it on the caller's thread while drainVideo polls it on its
     * own thread.
     */
    private volatile boolean recording;

    public ScreenRecorder(Context context, int width, int height, int bitRate, int dpi,
                          MediaProjection projection, String rtmpUrl) {
        this.context = context.getApplicationContext();
        this.width = width;
        this.height = height;
        this.bitRate = bitRate;
        this.dpi = dpi;
        this.projection = projection;
        this.rtmpUrl = rtmpUrl;
    }

    /**
     * MediaProjection needs API 21 (Lollipop).
     */
    public static boolean supportsMediaProjection() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Android 4.4 只能用 root 截屏。 */
    public static boolean requiresRoot() {
        return !supportsMediaProjection();
    }

    public static boolean isRootAvailable() {
        // Only checks whether an su file exists in a few common directories; it does not try to
        // run it.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public void setNativeLibraryDir(String dir) {
        this.nativeLibraryDir = dir;
    }

    public void start() {
        // The previous recorder is stopped first, so two recordings never push at the same time.
        if (current != null) {
            current.stop();
        }
        current = this;
        muxer = new Muxer(rtmpUrl, this);
        // The muxer starts before the projection check, so both failure paths below call stop() to
        // shut it down again.
        muxer.start();
        if (projection == null) {
            // The root capture path needs the screen-capture binary in nativeLibraryDir, which this app does not ship.
            Log.e(TAG, "no media projection, root capture unavailable in " + nativeLibraryDir);
            // stop() tolerates the thread, microphone and display still being null here.
            stop();
            CrashReporter.report(3);
            return;
        }
        if (!startVideo()) {
            stop();
            CrashReporter.report(2);
            return;
        }
        // Set before the thread starts, so drainVideo does not leave its loop at once.
        recording = true;
        videoThread = new Thread(new Runnable() {
            @Override
            public void run() {
                drainVideo();
            }
        }, "ScreenRecorderVideo");
        videoThread.start();
        // The microphone writes audio into the same muxer and gets this object as its listener.
        microphone = new MicrophoneTransfer(muxer, new MicrophoneStreamingSetting(), this);
        microphone.startRecording(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean startVideo() {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        // COLOR_FormatSurface makes the codec take frames from the input surface created below
        // rather than from byte buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // One key frame per second at the nominal 30 fps.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        try {
            MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // MediaCodec requires createInputSurface after configure and before start.
            Surface surface = codec.createInputSurface();
            codec.start();
            videoEncoder = new VideoEncoder(muxer, codec);
            // Lets an outside stop of the projection end the recording. The callback runs on the
            // main thread.
            projection.registerCallback(new ProjectionStopCallback(this), new Handler(Looper.getMainLooper()));
            // The virtual display renders the mirrored screen straight into the encoder's surface,
            // so app code never copies frames.
            virtualDisplay = projection.createVirtualDisplay(TAG, width, height, dpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, surface, null, null);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "video encoder failed: " + e);
            return false;
        }
    }

    private void drainVideo() {
        // Drains without end-of-stream every 10 ms until stop() clears recording or the thread is
        // interrupted.
        while (recording) {
            videoEncoder.drain(false);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        // After the loop, the end-of-stream signal and a final drain with endOfStream true flush
        // the remaining frames before the encoder stops.
        videoEncoder.signalEndOfStream();
        videoEncoder.drain(true);
        videoEncoder.stop();
    }

    private void stop() {
        // Cleared first, so the drain thread can finish while the microphone is being stopped.
        recording = false;
        if (microphone != null) {
            microphone.stopRecording(context);
            microphone = null;
        }
        if (videoThread != null) {
            try {
                // Waits up to 3 seconds for the final flush. On interrupt it restores the thread's
                // interrupt flag.
                videoThread.join(3000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            videoThread = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (projection != null) {
            // Stopping the projection can fire ProjectionStopCallback.onStop. recording is already
            // false by then, so onProjectionStopped does nothing.
            projection.stop();
        }
        if (muxer != null) {
            muxer.stop();
        }
    }

    /** 结束当前的录屏推流。 */
    public static void stopRecording() {
        if (current != null) {
            current.stop();
        }
    }

    /**
     * Unlike stopRecording, this also drops the static reference, so getCurrent returns null
     * afterwards.
     */
    public static void release() {
        stopRecording();
        current = null;
    }

    public static ScreenRecorder getCurrent() {
        return current;
    }

    public Muxer getMuxer() {
        return muxer;
    }

    public boolean isRecording() {
        return recording;
    }

    /** The projection was stopped from outside (by the system or the user) while recording. */
    final void onProjectionStopped() {
        // The recording check keeps the stop that stop() itself causes from being reported as a
        // failure.
        if (recording) {
            stop();
            CrashReporter.report(3);
        }
    }

    @Override
    public void notifyError(RecordingError error) {
        Log.e(TAG, "recording error " + error);
        // Only audio recording exceptions are broadcast; every other error is only logged.
        if (error == RecordingError.AUDIO_RECORDING_EXCEPTION) {
            CrashReporter.report(1);
        }
    }

    @Override
    public AudioEncoderConfig getAudioEncoderConfig() {
        return audioConfig;
    }

    @Override
    public void onReady(boolean failed) {
        // A failed ready signal is reported as stateType 1, the audio state.
        if (failed) {
            CrashReporter.report(1);
        }
    }

    /** The screen's H.264 track. */
    static class VideoEncoder extends BaseEncoder {
        VideoEncoder(Muxer muxer, MediaCodec codec) {
            super(muxer);
            // -1 until drain first copies the index from the encoder; drain then refreshes it
            // after every pass.
            this.trackIndex = -1;
            this.encoder = new MediaEncoder(codec);
            this.running = true;
        }

        void drain(boolean endOfStream) {
            this.encoder.drain(this.muxer, endOfStream);
            this.trackIndex = this.encoder.getTrackIndex();
        }
    }
}
