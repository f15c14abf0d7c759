package com.ralvalor.anchortooldemo.screenrecorder;

import static com.ralvalor.anchortooldemo.ChatTestSupport.projectionCallback;
import static com.ralvalor.anchortooldemo.ChatTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.pili.pldroid.streaming.av.muxer.Muxer;
import com.ralvalor.anchortooldemo.ChatTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecorderTest {

    @After
    public void tearDown() {
        ScreenRecorder.release();
    }

    @Test
    public void pushesScreenAndMicrophoneUntilCaptureEndsThenReportsFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = "rtmp://127.0.0.1/example-hub/room110001?key=k";
        // As the main screen does for "hd".
        ScreenRecorder recorder = new ScreenRecorder(app, 960, 540, 1200 * 1000, 1, ChatTestSupport.projection(), url);
        recorder.start();
        Muxer muxer = recorder.getMuxer();
        assertEquals(url, muxer.getUrl());
        waitFor(() -> muxer.getTrackCount() == 2 && muxer.getSentBytes() > 0);

        // The system ends the capture: the recorder stops and reports a screen-recorder failure.
        projectionCallback.getClass().getMethod("onStop").invoke(projectionCallback);
        waitFor(() -> !recorder.isRecording());
        assertFalse(muxer.isStarted());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("live_state_changed", last.getAction());
        assertEquals(3, last.getIntExtra("stateType", -1));
    }
}
