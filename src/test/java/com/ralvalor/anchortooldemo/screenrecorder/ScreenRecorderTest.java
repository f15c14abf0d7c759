package com.ralvalor.anchortooldemo.screenrecorder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;

import com.pili.pldroid.streaming.av.muxer.Muxer;
import com.ralvalor.anchortooldemo.ChatTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecorderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** The system side's callback of the projection (what it calls when capture ends). */
    private Object systemCallback;

    /** A MediaProjection as the consent result gives it; the system side is a proxy. */
    private MediaProjection projection() {
        IMediaProjection system = (IMediaProjection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    if (method.getName().equals("start")) {
                        systemCallback = args[0];
                    }
                    return method.getReturnType() == boolean.class ? (Object) false : null;
                });
        return ReflectionHelpers.callConstructor(MediaProjection.class,
                ClassParameter.from(Context.class, app), ClassParameter.from(IMediaProjection.class, system));
    }

    @After
    public void tearDown() {
        ScreenRecorder.release();
    }

    @Test
    public void recordsScreenAndMicrophoneIntoTheMuxerUntilStopped() throws Exception {
        // As the main screen does for "hd".
        ScreenRecorder recorder = new ScreenRecorder(app, 960, 540, 1200 * 1000, 1, projection(),
                "rtmp://127.0.0.1/example-hub/room110001?key=k");
        recorder.start();
        Muxer muxer = recorder.getMuxer();
        assertEquals("rtmp://127.0.0.1/example-hub/room110001?key=k", muxer.getUrl());
        ChatTestSupport.waitFor(() -> muxer.getTrackCount() == 2 && muxer.getSentBytes() > 0);
        assertTrue(recorder.isRecording());

        ScreenRecorder.stopRecording();
        assertFalse(recorder.isRecording());
        assertFalse(muxer.isStarted());
    }

    @Test
    public void captureEndedBySystemReportsScreenRecorderFailure() throws Exception {
        ScreenRecorder recorder = new ScreenRecorder(app, 1280, 720, 1800 * 1000, 1, projection(), "rtmp://127.0.0.1/h/t");
        recorder.start();
        systemCallback.getClass().getMethod("onStop").invoke(systemCallback);
        ChatTestSupport.waitFor(() -> !recorder.isRecording());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("live_state_changed", last.getAction());
        assertEquals(3, last.getIntExtra("stateType", -1));
    }
}
