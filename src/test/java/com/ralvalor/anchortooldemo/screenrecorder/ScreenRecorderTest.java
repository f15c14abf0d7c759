/*
 * Robolectric tests of screen recording with ChatTestSupport's projection and Robolectric's
 * ShadowAudioRecord. A running ScreenRecorder muxes two tracks and sends bytes until its
 * projection stops, then broadcasts a state change. A MicrophoneTransfer survives a run of empty
 * reads and still stops. A microphone failure during a live started from StartLiveActivity ends
 * the room and shows an alert. tearDown always releases ScreenRecorder, but shuts chat and server
 * only in the test that started them.
 */
package com.ralvalor.anchortooldemo.screenrecorder;

import static com.ralvalor.anchortooldemo.ChatTestSupport.projectionCallback;
import static com.ralvalor.anchortooldemo.ChatTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.example.anchortooldemo.R;
import com.pili.pldroid.streaming.MicrophoneStreamingSetting;
import com.pili.pldroid.streaming.av.audio.MicrophoneTransfer;
import com.pili.pldroid.streaming.av.muxer.Muxer;
import com.ralvalor.anchortooldemo.AppSettings;
import com.ralvalor.anchortooldemo.ChatTestSupport;
import com.ralvalor.anchortooldemo.StartLiveActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecorderTest {

    private ReplacementServer server;

    @After
    public void tearDown() {
        // release is static, so it clears what a recorder left behind before the next test.
        ScreenRecorder.release();
        if (server != null) {
            ChatTestSupport.closeChat();
            server.stop();
        }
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
        // Two tracks and some sent bytes mean both streams reached the muxer and data is flowing.
        waitFor(() -> muxer.getTrackCount() == 2 && muxer.getSentBytes() > 0);

        // The system ends the capture: the recorder stops and reports a screen-recorder failure.
        projectionCallback.getClass().getMethod("onStop").invoke(projectionCallback);
        // The stop completes asynchronously, so recording is polled until it ends; the muxer must
        // be stopped as well.
        waitFor(() -> !recorder.isRecording());
        assertFalse(muxer.isStarted());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("live_state_changed", last.getAction());
        assertEquals(3, last.getIntExtra("stateType", -1));
    }

    @Test
    public void microphoneKeepsEncodingAfterReadsThatGiveNothingAndStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Reads 2 to 30 give nothing, more reads than the encoder has input buffers.
        AtomicInteger reads = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean blocking) {
                int read = reads.incrementAndGet();
                // A 0 return gives no bytes; every other read falls back to the interface's
                // default read.
                return read >= 2 && read <= 30 ? 0
                        : ShadowAudioRecord.AudioRecordSource.super.readInDirectBuffer(buffer, size, blocking);
            }
        });
        ScreenRecorder recorder = new ScreenRecorder(app, 960, 540, 1200 * 1000, 1, ChatTestSupport.projection(), "rtmp://127.0.0.1/h/r");
        // The microphone runs on its own Muxer with the same URL, while the recorder itself is
        // never started.
        MicrophoneTransfer microphone = new MicrophoneTransfer(new Muxer("rtmp://127.0.0.1/h/r", recorder),
                new MicrophoneStreamingSetting(), recorder);
        microphone.startRecording(app);
        // More than 40 reads means the empty stretch is over and real reads have resumed.
        waitFor(() -> reads.get() > 40);
        // stopRecording runs on its own thread, joined for at most 5 seconds, so a stop that hangs
        // fails the assertion instead of blocking the test.
        Thread stop = new Thread(() -> microphone.stopRecording(app));
        stop.start();
        stop.join(5000);
        assertFalse(stop.isAlive());
    }

    @Test
    public void microphoneFailureStopsTheLiveAndSaysSo() throws Exception {
        // A server and a logged-in anchor are needed because the ended live is observed on the
        // server's room list.
        server = ChatTestSupport.startServer();
        ChatTestSupport.loginAnchor(server);
        AppSettings.getInstance().setGuided();
        StartLiveActivity a = Robolectric.buildActivity(StartLiveActivity.class).setup().get();
        // Marks room 110001 live; its removal below shows that the live was stopped.
        server.liveRooms.add("110001");
        // The microphone's second read gives nothing.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int reads;

            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean blocking) {
                // The per-source counter makes reads++ == 1 true only on the second read.
                return reads++ == 1 ? 0
                        : ShadowAudioRecord.AudioRecordSource.super.readInDirectBuffer(buffer, size, blocking);
            }
        });
        // The activity is the context, so the alert can appear over it.
        new ScreenRecorder(a, 960, 540, 1200 * 1000, 1, ChatTestSupport.projection(), "rtmp://127.0.0.1/h/r").start();
        waitFor(() -> !server.liveRooms.contains("110001"));
        assertEquals(a.getString(R.string.permission_or_failed_audio),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
