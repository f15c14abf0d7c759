/*
 * Drives LiveStreamingActivity under Robolectric against a local replacement server. Each test
 * starts the server, logs the anchor in, restores the main screen's default settings and stores
 * the room's stream info; open() then builds the screen and waits until it streams. Assertions
 * read views, the CameraStreamingManager and StreamingBaseActivity logs, and server state. Chat
 * traffic comes from Viewer sockets, or is injected through the activity's rate limiter, the chat
 * callback or handleMessage. tearDown closes the activity, resets the shared ChatServer and stops
 * the server, in that order.
 */
package com.ralvalor.anchortooldemo;

import static com.ralvalor.anchortooldemo.ChatTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.TrafficStats;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.ChatTestSupport.Viewer;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class LiveStreamingTest {
    private ReplacementServer server;
    /**
     * Stays null in a test that never builds the screen; tearDown checks for that.
     */
    private ActivityController<LiveStreamingActivity> controller;
    private LiveStreamingActivity lsa;

    @Before
    public void setUp() throws Exception {
        // The server comes first: loginAnchor writes into its sessions, and the start request
        // below needs it running.
        server = ChatTestSupport.startServer();
        ChatTestSupport.loginAnchor(server);
        // Portrait, beauty on, no mirror: the settings the main screen starts with.
        AppSettings.getInstance().setScreen("vScreen");
        AppSettings.getInstance().setSwitchBeauty("on");
        AppSettings.getInstance().setSwitchMirror(false);
        // The room's stream as the main screen's start request leaves it in the anchor's info.
        try (InputStream in = new URL(ApiUrls.startLiveUrl() + "?sid="
                + AnchorToolApplication.getAnchorInfo().userToken).openStream()) {
            // The whole reply body is parsed as one JSON object and passed to updateLiveStream, so
            // the screen finds the room's stream in the anchor info when it opens.
            AnchorToolApplication.updateLiveStream(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Closed in lifecycle order, so the activity's stop and destroy work runs before the
            // chat and the server go away.
            controller.pause().stop().destroy();
        }
        ChatTestSupport.closeChat();
        server.stop();
    }

    /** The live screen as the main screen opens it (no extras), once it streams. */
    private void open() throws Exception {
        // setup() runs create, start, postCreate, resume and visible; the intent carries no
        // extras, as when the main screen opens it.
        controller = Robolectric.buildActivity(LiveStreamingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveStreamingActivity.class)).setup();
        lsa = controller.get();
        // Both must hold: streamActive on the activity and liveMode 2 on StartLiveActivity's
        // static field.
        waitFor(() -> lsa.streamActive && StartLiveActivity.liveMode == 2);
    }

    private String published() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CameraStreamingManager");
        // The latest message of the tag, or null when nothing was published; the no-host test
        // relies on that null.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    private int flashIcon() {
        // The resource id the flash icon's drawable was created from, so icon state is compared by
        // id.
        return shadowOf(lsa.flashSwitchIcon.getDrawable()).getCreatedFromResId();
    }

    private int shownResource(int viewId) {
        return shadowOf(((ImageView) lsa.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    /** The app's sent bytes, which Robolectric's own TrafficStats shadow does not count. */
    @Implements(TrafficStats.class)
    public static class SentBytes {
        /**
         * Volatile because the test writes it while the screen samples traffic; the shadow returns
         * it for any uid.
         */
        public static volatile long sent;

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return sent;
        }
    }

    @Test
    @Config(shadows = SentBytes.class)
    public void streamsToTheRoomsUrlAndShowsUploadSpeedAndSignal() throws Exception {
        // The baseline is set before opening, so the first sample sees no growth and shows 0kb/s.
        SentBytes.sent = 1000;
        open();
        // The publish URL joins the room's stream with the anchor's token as a query parameter.
        assertEquals("publishing to rtmp://live/example-hub/room110001?key=1&token="
                + AnchorToolApplication.getAnchorInfo().userToken, published());
        assertTrue(lsa.findViewById(R.id.iv_close).isEnabled());
        waitFor(() -> lsa.findViewById(R.id.ll_uploadSpeed).isShown());
        assertEquals("0kb/s", ((TextView) lsa.findViewById(R.id.tv_uploadSpeed)).getText().toString());
        // At zero speed the signal icon is still the three-bar one.
        assertEquals(R.drawable.ic_3signal, shownResource(R.id.iv_uploadSpeed));
        // 200 KB sent within one second shows as that second's speed; once sending stops, the speed is 0
        // again, and the traffic added up is that one second's figure.
        SentBytes.sent += 200_000;
        TextView speed = lsa.findViewById(R.id.tv_uploadSpeed);
        String[] shown = new String[1];
        // The lambda stores each read into the one-slot array, a local it can write to, so the
        // first non-zero text is kept for the comparison below.
        waitFor(() -> !"0kb/s".equals(shown[0] = speed.getText().toString()));
        waitFor(() -> "0kb/s".equals(speed.getText().toString()));
        // The first non-zero figure must equal sentKb truncated to an int, with "kb/s" appended.
        assertEquals(shown[0], (int) lsa.sentKb + "kb/s");
        boolean streamingText = false;
        // One matching log line is enough; |= keeps true once it is set.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StreamingBaseActivity")) {
            streamingText |= item.msg.equals("onStateChanged :直播中");
        }
        assertTrue(streamingText);
    }

    /** A touch on the preview with one or two fingers at x,y pairs. */
    private void touch(int action, float... xy) {
        // xy holds x,y pairs, so four floats give two pointers, with ids 0 and 1.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // After the pointer arrays come meta state 0, button state 0, precision 1 on both axes,
        // then device 0, edge flags 0, source 0 and flags 0; down time and event time are both
        // now.
        lsa.cameraPreviewView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void cameraSettingsSwitchCameraTorchMirrorBeautyAndFocusZoom() throws Exception {
        open();
        lsa.findViewById(R.id.iv_settings).performClick();
        assertTrue(lsa.cameraSettingsPopup.isShowing());
        View settings = lsa.cameraSettingsPopup.getContentView();
        settings.findViewById(R.id.rl_flash).performClick();
        // Starts on the rear camera, where the torch can be turned on.
        waitFor(() -> flashIcon() == R.drawable.ic_flash_opened);
        // The front camera has no torch but may be mirrored.
        settings.findViewById(R.id.rl_camera).performClick();
        // Both rows change together when the front camera becomes active.
        waitFor(() -> lsa.mirrorRow.getVisibility() == View.VISIBLE && lsa.flashRow.getVisibility() == View.GONE);
        assertTrue(lsa.cameraRow.isEnabled());
        settings.findViewById(R.id.rl_mirror).performClick();
        // setUp left mirroring off, so one tap stores true.
        assertTrue(AppSettings.getInstance().isSwitchMirror());
        // Back on the rear camera the torch is off: one tap turns it on, a second off.
        settings.findViewById(R.id.rl_camera).performClick();
        waitFor(() -> lsa.flashRow.getVisibility() == View.VISIBLE);
        // Leaving the front camera resets the torch to off, although it was on before the switch.
        assertEquals(R.drawable.ic_flash_close, flashIcon());
        settings.findViewById(R.id.rl_flash).performClick();
        waitFor(() -> flashIcon() == R.drawable.ic_flash_opened);
        settings.findViewById(R.id.rl_flash).performClick();
        waitFor(() -> flashIcon() == R.drawable.ic_flash_close);
        // The mirrored front camera's portrait frame (4x2 NV21) comes out with its rows swapped, luma and chroma.
        settings.findViewById(R.id.rl_camera).performClick();
        // Twelve bytes is a 4x2 NV21 frame: two 4-byte luma rows followed by one 4-byte chroma
        // row; the result is read from the streaming manager's private frame field.
        waitFor(() -> Arrays.equals(new byte[]{5, 6, 7, 8, 1, 2, 3, 4, 9, 10, 11, 12},
                ReflectionHelpers.getField(lsa.streamingManager, "frame")));

        settings.findViewById(R.id.rl_beauty).performClick();
        // Opening the beauty popup closes the camera settings popup.
        assertFalse(lsa.cameraSettingsPopup.isShowing());
        assertTrue(lsa.beautifyPopup.isShowing());
        View beauty = lsa.beautifyPopup.getContentView();
        ((SeekBar) beauty.findViewById(R.id.sb_beautify)).setProgress(30);
        ((SeekBar) beauty.findViewById(R.id.sb_brightness)).setProgress(70);
        // Progress maps to a fraction of 100, so 30 gives 0.3 beauty and 70 gives 0.7 brightness,
        // applied to the filter at once.
        assertEquals(0.3f, (float) ReflectionHelpers.getField(lsa.beautyFilter, "beauty"), 0.001f);
        assertEquals(0.7f, (float) ReflectionHelpers.getField(lsa.beautyFilter, "brightness"), 0.001f);
        lsa.beautifyPopup.dismiss();
        // Read after dismiss, when AppSettings holds the chosen values.
        assertEquals(0.3f, AppSettings.getInstance().getFilterBeautify(), 0.001f);
        assertEquals(0.7f, AppSettings.getInstance().getFilterBrightness(), 0.001f);
        lsa.showBeautifyPopup();
        beauty = lsa.beautifyPopup.getContentView();
        beauty.findViewById(R.id.bt_reset).performClick();
        // Reset restores 80 for beauty and 50 for brightness.
        assertEquals(80, ((SeekBar) beauty.findViewById(R.id.sb_beautify)).getProgress());
        assertEquals(50, ((SeekBar) beauty.findViewById(R.id.sb_brightness)).getProgress());
        // Turning beauty off stores "off", swaps the icon and stops the filter's smoothing.
        View beautySwitch = beauty.findViewById(R.id.ss_beautify);
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_UP at (5,5) is enough to toggle the switch; the same event is reused for
        // the second toggle below.
        MotionEvent tap = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0);
        beautySwitch.dispatchTouchEvent(tap);
        assertEquals("off", AppSettings.getInstance().getSwitchBeauty());
        assertEquals(R.drawable.ic_beauty_closed, shadowOf(lsa.beautySwitchIcon.getDrawable()).getCreatedFromResId());
        assertFalse((boolean) ReflectionHelpers.getField(lsa.beautyFilter, "enabled"));
        // Reopened, the switch stands at off: one tap turns beauty on again.
        lsa.beautifyPopup.dismiss();
        lsa.showBeautifyPopup();
        lsa.beautifyPopup.getContentView().findViewById(R.id.ss_beautify).dispatchTouchEvent(tap);
        assertEquals("on", AppSettings.getInstance().getSwitchBeauty());

        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_UP, 100, 200);
        // A single-finger tap shows the focus indicator.
        assertTrue(lsa.findViewById(R.id.focus_indicator_rotate_layout).isShown());
        touch(MotionEvent.ACTION_DOWN, 100, 300);
        // Second finger down: pointer index 1 is shifted into the action's index bits.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300, 300, 300);
        // The gap between the fingers grows from 200 to 300 to 400 px, a pinch-out that must leave
        // zoom above 0.
        touch(MotionEvent.ACTION_MOVE, 50, 300, 350, 300);
        touch(MotionEvent.ACTION_MOVE, 0, 300, 400, 300);
        waitFor(() -> (int) ReflectionHelpers.getField(lsa.streamingManager, "zoom") > 0);
    }

    private void joinRoom() throws Exception {
        // Asks the chat server for the room, then waits until the replacement server sees the
        // anchor online in room 110001.
        ChatServer.getInstance().requestChatRoom();
        waitFor(() -> server.chat.isAnchorOnline("110001"));
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The chat list's row of the message with this content, or null. */
    private View row(String content) {
        // getView with a null convert view inflates a fresh row each time; the first row whose
        // content matches is returned.
        for (int i = 0; i < lsa.chatListView.getAdapter().getCount(); i++) {
            View row = lsa.chatListView.getAdapter().getView(i, null, lsa.chatListView);
            if (content.equals(text(row, R.id.chat_content))) {
                return row;
            }
        }
        return null;
    }

    private static JSONObject chat(String content) throws Exception {
        return new JSONObject().put("cmdid", "chatmessage").put("content", content);
    }

    @Test
    public void chatRowsShowMedalAndBadgesAndTheViewerCount() throws Exception {
        open();
        joinRoom();
        // Level 3 is the level whose row is later expected to show ic_medal_03.
        Viewer viewer = new Viewer("110001", 501, "观众甲", 3);
        // The header counts this viewer as soon as it logs in.
        waitFor(() -> "人数 : 1".equals(text(lsa.getWindow().getDecorView(), R.id.onlinemember_text)));
        viewer.send(chat("主播好"));
        waitFor(() -> row("主播好") != null);
        View row = row("主播好");
        assertEquals("观众甲：", text(row, R.id.chat_from_name));
        assertEquals(R.drawable.ic_medal_03, shadowOf(((ImageView) row.findViewById(R.id.chat_fans_medal_img)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, row.findViewById(R.id.chat_admin_img).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.chat_vip_img).getVisibility());
        // Frames the replacement server never sends: a VIP viewer's row and the anchor's own.
        LiveStreamingActivity.chatRateLimiter.enqueueMessage(chat("会员到").put("vlevel", 2).toString());
        LiveStreamingActivity.chatRateLimiter.enqueueMessage(chat("我是主播").put("permission", 30).toString());
        waitFor(() -> row("会员到") != null && row("我是主播") != null);
        assertEquals(View.VISIBLE, row("会员到").findViewById(R.id.chat_vip_img).getVisibility());
        assertEquals(R.drawable.ic_anchor, shadowOf(((ImageView) row("我是主播").findViewById(R.id.chat_admin_img)).getDrawable()).getCreatedFromResId());
        // A fan-level row drawn into those rows' recycled views shows neither badge nor medal.
        LiveStreamingActivity.chatRateLimiter.enqueueMessage(new JSONObject().put("cmdid", "notefanslevel")
                .put("data", new JSONObject().put("fansname", "观众乙").put("fanslevel", 2)).toString());
        waitFor(() -> row("欢迎观众乙进入直播间") != null);
        // The welcome row is the newest, so it sits last in the adapter.
        int fans = lsa.chatListView.getAdapter().getCount() - 1;
        // Passing an older row as the convert view checks that badges and medal are reset rather
        // than carried over from the previous message.
        View recycled = lsa.chatListView.getAdapter().getView(fans, row("我是主播"), lsa.chatListView);
        assertEquals(View.GONE, recycled.findViewById(R.id.chat_admin_img).getVisibility());
        recycled = lsa.chatListView.getAdapter().getView(fans, row("主播好"), lsa.chatListView);
        assertEquals(View.GONE, recycled.findViewById(R.id.chat_fans_medal_img).getVisibility());
        viewer.close();
        waitFor(() -> "人数 : 0".equals(text(lsa.getWindow().getDecorView(), R.id.onlinemember_text)));
        // The header text and onlineCount differ here: the text drops to 0 after the viewer
        // leaves, while onlineCount stays 1.
        assertEquals(1, lsa.onlineCount);
    }

    /** Taps the row's name and the popup's action. */
    private void moderate(String content, int action) {
        // Tapping the sender's name opens the adapter's popup, and the action id then picks the
        // moderation.
        row(content).findViewById(R.id.chat_from_name).performClick();
        ChatListAdapter adapter = (ChatListAdapter) lsa.chatListView.getAdapter();
        adapter.popupWindow.getContentView().findViewById(action).performClick();
    }

    @Test
    public void moderationFromTheChatListIsAppliedByTheServer() throws Exception {
        open();
        joinRoom();
        Viewer helper = new Viewer("110001", 502, "观众乙", 0);
        Viewer spammer = new Viewer("110001", 503, "观众丙", 0);
        Viewer troll = new Viewer("110001", 504, "观众丁", 0);
        helper.send(chat("我来帮忙"));
        spammer.send(chat("刷屏一"));
        troll.send(chat("捣乱一"));
        waitFor(() -> row("我来帮忙") != null && row("刷屏一") != null && row("捣乱一") != null);
        moderate("我来帮忙", R.id.set_admin);
        moderate("捣乱一", R.id.block_forever_chat);
        moderate("刷屏一", R.id.block_today_chat);
        // The server records block type 2 for the permanent block (uid 504) and 0 for the one-day
        // block (uid 503).
        waitFor(() -> Integer.valueOf(2).equals(server.chat.blockType("110001", 504))
                && Integer.valueOf(0).equals(server.chat.blockType("110001", 503)));
        spammer.send(chat("刷屏二"));
        troll.send(chat("捣乱二"));
        // Gives the blocked viewers' frames time to arrive and be shown, if they were going to be;
        // the helper's later message is then waited for before the absence checks.
        Thread.sleep(500);
        helper.send(chat("我是房管"));
        waitFor(() -> row("我是房管") != null);
        // Once made a room admin, the helper's row shows the room-admin icon.
        assertEquals(R.drawable.ic_admin_room, shadowOf(((ImageView) row("我是房管").findViewById(R.id.chat_admin_img)).getDrawable()).getCreatedFromResId());
        assertNull(row("刷屏二"));
        assertNull(row("捣乱二"));
    }

    @Test
    public void giftsSlideInAndMergeLikesFloatHeartsFireworksShowTheirPage() throws Exception {
        open();
        joinRoom();
        Viewer fan = new Viewer("110001", 505, "观众戊", 2);
        // An empty icon string and a count of 3 for the first send.
        JSONObject rocket = new JSONObject().put("id", 7).put("name", "火箭").put("icon", "").put("count", 3);
        fan.send(new JSONObject().put("cmdid", "Gift.Use").put("data", rocket));
        View up = lsa.findViewById(R.id.up);
        waitFor(() -> up.isShown() && "x 3".equals(text(up, R.id.stv_gift_count)));
        assertEquals("观众戊", text(up, R.id.tv_fromName));
        assertEquals("送出火箭", text(up, R.id.tv_gift_name));
        // put returns the same object, so rocket itself now has count 2: 3 + 2 merges to x 5 on
        // one row, and the second viewer below also sends count 2.
        fan.send(new JSONObject().put("cmdid", "Gift.Use").put("data", rocket.put("count", 2)));
        waitFor(() -> "x 5".equals(text(up, R.id.stv_gift_count)));
        // With a single sender, the lower row stays hidden.
        assertFalse(lsa.findViewById(R.id.down).isShown());
        // Another viewer's gift meanwhile takes the lower row.
        Viewer other = new Viewer("110001", 506, "观众己", 0);
        other.send(new JSONObject().put("cmdid", "Gift.Use").put("data", rocket));
        View down = lsa.findViewById(R.id.down);
        waitFor(() -> down.isShown() && "观众己".equals(text(down, R.id.tv_fromName)));
        other.close();
        // A gift or fan-level frame without its data object (which the replacement server never sends) is dropped.
        ChatServer.getInstance().callback.onJsonReceived(new JSONObject().put("cmdid", "Gift.Use"));
        lsa.handleMessage(new JSONObject().put("cmdid", "Gift.Use").toString(), false);
        LiveStreamingActivity.chatRateLimiter.enqueueMessage(new JSONObject().put("cmdid", "notefanslevel").toString());
        fan.send(chat("还在"));
        waitFor(() -> row("还在") != null);
        // Three seconds without a new count: the rows slide out.
        waitFor(() -> !up.isShown() && !down.isShown());

        // Each of the ten hits floats one heart up and away.
        List<View> hearts = new ArrayList<>();
        // Every child the layout gains counts as one heart; removals are not tracked, so the child
        // count shows that they left.
        lsa.periscopeLayout.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                hearts.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // The hit array has ten entries, so ten hearts; the wait needs all ten added and all of
        // them gone again.
        fan.send(new JSONObject().put("cmdid", "like").put("hit", "[1,1,1,1,1,1,1,1,1,1]"));
        waitFor(() -> hearts.size() == 10 && lsa.periscopeLayout.getChildCount() == 0);

        fan.send(new JSONObject().put("cmdid", "firebro").put("content", "观众戊放了烟花"));
        View pager = lsa.findViewById(R.id.vp_fireworks);
        // The fireworks page shows the frame's content and then hides by itself.
        waitFor(pager::isShown);
        assertEquals("观众戊放了烟花", text(pager, R.id.tv_fireworks));
        waitFor(() -> !pager.isShown());
        fan.close();
    }

    @Test
    public void theScreenStaysOnAfterPauseAndResume() throws Exception {
        open();
        // The keep-screen-on flag must survive a pause and a resume.
        controller.pause().resume();
        assertTrue((lsa.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void stoppingAsksFirstThenShowsTheBlurredSummary() throws Exception {
        open();
        lsa.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Declining the first dialog keeps the stream running.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(lsa.streamActive);
        lsa.findViewById(R.id.iv_close).performClick();
        ask = ShadowAlertDialog.getLatestAlertDialog();
        // The close button asks the same way, and confirming stops the stream.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        View summary = lsa.findViewById(R.id.close_layout);
        waitFor(summary::isShown);
        assertFalse(lsa.streamActive);
        assertEquals(1, StartLiveActivity.liveMode);
        Bitmap blurred = ((BitmapDrawable) summary.getBackground()).getBitmap();
        // The blurred background is one eighth of the summary's width by integer division; e.g.
        // 1080 px gives 135.
        assertEquals(summary.getMeasuredWidth() / 8, blurred.getWidth());
        // Less than ten seconds of streaming, shown as HH:MM:SS.
        assertTrue(text(summary, R.id.tv_play_time).matches("直播时长：00:00:0\\d"));
        // This test installs no traffic shadow, so nothing counts as sent.
        assertEquals("消耗流量：0.0KB", text(summary, R.id.tv_cost_flow));
        assertEquals("0", text(summary, R.id.tv_online_person));
        // Back no longer asks; the summary's own button closes the screen.
        lsa.onBackPressed();
        // No new dialog is created: the latest is still the one confirmed above.
        assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
        summary.findViewById(R.id.bt_back).performClick();
        assertTrue(lsa.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lsa).getResultCode());
    }

    @Test
    public void aRoomReadyNoticeRestartsAStreamThatEnded() throws Exception {
        open();
        joinRoom();
        // The stream ends (as on a network loss), then the chat room comes back and is announced ready.
        lsa.streamingManager.stopStreaming();
        assertFalse(lsa.streamActive);
        server.chat.dropAnchor("110001");
        // A second CameraStreamingManager log line means a second publish after the drop.
        waitFor(() -> lsa.streamActive && ShadowLog.getLogsForTag("CameraStreamingManager").size() == 2);
        assertEquals(2, StartLiveActivity.liveMode);
    }

    @Test
    public void aStreamWithoutPublishHostClosesTheScreen() throws Exception {
        // Clearing cdn after setUp removes the host the screen publishes to.
        AnchorToolApplication.getAnchorInfo().cdn = "";
        controller = Robolectric.buildActivity(LiveStreamingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveStreamingActivity.class)).setup();
        lsa = controller.get();
        waitFor(lsa::isFinishing);
        // No upload monitor is started for the closed screen.
        Thread.sleep(200);
        assertNull(lsa.timer);
        assertNull(published());
        // liveMode falls back to 1, as it does after a normal stop.
        assertEquals(1, StartLiveActivity.liveMode);
    }
}
