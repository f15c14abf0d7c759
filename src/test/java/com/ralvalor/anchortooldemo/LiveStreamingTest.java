package com.ralvalor.anchortooldemo;

import static com.ralvalor.anchortooldemo.ChatTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.utils.ApiUrls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class LiveStreamingTest {
    private ReplacementServer server;
    private ActivityController<LiveStreamingActivity> controller;
    private LiveStreamingActivity lsa;

    @Before
    public void setUp() throws Exception {
        server = ChatTestSupport.startServer();
        ChatTestSupport.loginAnchor(server);
        // The room's stream as the main screen's start request leaves it in the anchor's info.
        try (InputStream in = new URL(ApiUrls.startLiveUrl() + "?sid="
                + AnchorToolApplication.getAnchorInfo().userToken).openStream()) {
            AnchorToolApplication.updateLiveStream(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ChatTestSupport.closeChat();
        server.stop();
    }

    /** The live screen as the main screen opens it (no extras), once it streams. */
    private void open() throws Exception {
        controller = Robolectric.buildActivity(LiveStreamingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveStreamingActivity.class)).setup();
        lsa = controller.get();
        waitFor(() -> lsa.streamActive && StartLiveActivity.liveMode == 2);
    }

    private String published() {
        String url = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CameraStreamingManager")) {
            url = item.msg;
        }
        return url;
    }

    private int shownResource(int viewId) {
        return shadowOf(((ImageView) lsa.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void streamsToTheRoomsUrlAndShowsUploadSpeedAndSignal() throws Exception {
        open();
        assertEquals("publishing to rtmp://live/example-hub/room110001?key=1&token="
                + AnchorToolApplication.getAnchorInfo().userToken, published());
        assertTrue(lsa.findViewById(R.id.iv_close).isEnabled());
        waitFor(() -> lsa.findViewById(R.id.ll_uploadSpeed).isShown());
        assertEquals("0kb/s", ((TextView) lsa.findViewById(R.id.tv_uploadSpeed)).getText().toString());
        assertEquals(R.drawable.ic_3signal, shownResource(R.id.iv_uploadSpeed));
        boolean streamingText = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StreamingBaseActivity")) {
            streamingText |= item.msg.equals("onStateChanged :直播中");
        }
        assertTrue(streamingText);
    }

    @Test
    public void aStreamWithoutPublishHostClosesTheScreen() throws Exception {
        AnchorToolApplication.getAnchorInfo().cdn = "";
        controller = Robolectric.buildActivity(LiveStreamingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveStreamingActivity.class)).setup();
        lsa = controller.get();
        waitFor(lsa::isFinishing);
        assertNull(published());
        assertEquals(1, StartLiveActivity.liveMode);
    }
}
