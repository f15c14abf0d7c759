/*
 * Tests the game live screen under Robolectric against a ReplacementServer. Each test first logs
 * the anchor in, marks room 110001 as live, saves the chat switch as on and sets up the floating
 * bar. Afterwards the recorder is released, the chat is closed and the server is stopped, in that
 * order. Values reach the screen through ChatStatusNotifier and, in one test, through a shadowed
 * sent-byte counter. The checks cover the online count, chat rows, the barrage switch, the
 * confirmed stop with its summary fragment, the upload speed against the traffic total, a failed
 * stop, and the switch's initial saved state.
 */
package com.ralvalor.anchortooldemo.activity;

import static com.ralvalor.anchortooldemo.ChatTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.AppSettings;
import com.ralvalor.anchortooldemo.ChatTestSupport;
import com.ralvalor.anchortooldemo.LiveStreamingTest;
import com.ralvalor.anchortooldemo.StartLiveActivity;
import com.ralvalor.anchortooldemo.notifier.ChatStatusNotifier;
import com.ralvalor.anchortooldemo.screenrecorder.ScreenRecorder;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class GameLivingActivityTest {
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ChatTestSupport.startServer();
        ChatTestSupport.loginAnchor(server);
        // The stop test expects this room to be removed from the server's live set, and the
        // failed-stop test expects it to stay.
        server.liveRooms.add("110001");
        AppSettings.getInstance().setSwitchChat("on");
        ChatTestSupport.floatingBar();
    }

    @After
    public void tearDown() {
        // Releasing the recorder first stops any streaming before the chat and then the server go
        // away.
        ScreenRecorder.release();
        ChatTestSupport.closeChat();
        server.stop();
    }

    private static String text(View root, int id) {
        // Takes a root view so that it serves both the activity's decor view and the summary
        // fragment's view.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheLiveThenStopsItAndShowsTheSummary() throws Exception {
        // As the main screen starts it for "sd".
        ScreenRecorder recorder = new ScreenRecorder(RuntimeEnvironment.getApplication(), 960, 540, 800 * 1000, 1,
                ChatTestSupport.projection(), "rtmp://127.0.0.1/example-hub/t?key=k");
        // A recording is already running when the screen opens, so the test can check afterwards
        // that stopping the live also stopped it.
        recorder.start();
        // After the stop, the test expects liveMode back at 1.
        StartLiveActivity.liveMode = 2; // as the main screen's start leaves it
        ActivityController<GameLivingActivity> controller = Robolectric.buildActivity(GameLivingActivity.class);
        GameLivingActivity activity = controller.setup().get();
        assertEquals("主播一号", text(activity.getWindow().getDecorView(), R.id.tv_anchor_name));
        // Upload speed and play time every second.
        waitFor(() -> activity.uploadSpeedLayout.getVisibility() == View.VISIBLE);
        // The play time must be three two-digit fields separated by colons.
        assertTrue(activity.playTimeText.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));

        // What the floating bar passes on: the online count (peak kept) and the chat.
        ChatStatusNotifier.getInstance().updateOnlinePerson(7);
        // The screen shows the latest count, 3, but the summary later reads 7, so the peak is kept
        // separately.
        ChatStatusNotifier.getInstance().updateOnlinePerson(3);
        assertEquals("3", activity.onlineText.getText().toString());
        ChatStatusNotifier.getInstance().sendBarrage(new JSONObject().put("cmdid", "chatmessage")
                .put("content", "加油").put("fromname", "小红").toString());
        // One chat message sent through the notifier becomes exactly one row in the chat list.
        assertEquals(1, ((ListView) activity.findViewById(R.id.lv_chatArea)).getAdapter().getCount());

        // The barrage switch saves off/on and unbinds/binds the floating bar.
        activity.findViewById(R.id.iv_switch_barrage).performClick();
        // Turning the switch off saves "off" and hides the list as INVISIBLE rather than GONE.
        assertEquals("off", AppSettings.getInstance().getSwitchChat());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.lv_chatArea).getVisibility());
        activity.findViewById(R.id.iv_switch_barrage).performClick();
        assertEquals("on", AppSettings.getInstance().getSwitchChat());
        // After turning it back on there is exactly one bound service connection, so rebinding
        // does not add a second one.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());

        // Stop: "关播" asks, the server marks the room not live, the summary shows.
        activity.closeLayout.performClick();
        // The close button first asks in a dialog; nothing stops until the positive button is
        // pressed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("关播", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The stop finishes asynchronously, so the wait needs both the fragment and its created
        // view before the view can be read.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("StopLivingPageFragment") != null
                && activity.getFragmentManager().findFragmentByTag("StopLivingPageFragment").getView() != null);
        assertFalse(server.liveRooms.contains("110001"));
        assertFalse(recorder.isRecording());
        assertEquals(1, StartLiveActivity.liveMode);
        // Stopping the live must also unbind the floating bar, leaving no bound connections.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        Fragment page = activity.getFragmentManager().findFragmentByTag("StopLivingPageFragment");
        assertEquals("7", text(page.getView(), R.id.tv_online_person));
        assertTrue(text(page.getView(), R.id.tv_cost_flow).startsWith("消耗流量："));
        // The summary's back button finishes the screen. destroy() then ends the activity's
        // lifecycle before tearDown runs.
        page.getView().findViewById(R.id.bt_back).performClick();
        assertTrue(activity.isFinishing());
        controller.destroy();
    }

    @Test
    @Config(shadows = LiveStreamingTest.SentBytes.class)
    public void uploadSpeedIsPerSecondAndTrafficAddsItUp() throws Exception {
        // The shadow counter starts at 1000, and the first shown speed must be 0, so only bytes
        // added after the screen starts count.
        LiveStreamingTest.SentBytes.sent = 1000;
        ActivityController<GameLivingActivity> controller = Robolectric.buildActivity(GameLivingActivity.class);
        GameLivingActivity activity = controller.setup().get();
        waitFor(() -> "0kb/s".equals(activity.uploadSpeedText.getText().toString()));
        // 200 KB sent within one second shows as that second's speed, then 0 again once sending stops.
        LiveStreamingTest.SentBytes.sent += 200_000;
        String[] shown = new String[1];
        // The assignment inside the lambda keeps the last text read, so shown[0] holds the
        // non-zero speed that ended the wait.
        waitFor(() -> !"0kb/s".equals(shown[0] = activity.uploadSpeedText.getText().toString()));
        // Once no more bytes are added, the next second shows 0 again, which bounds the 200 000
        // bytes to that one second.
        waitFor(() -> "0kb/s".equals(activity.uploadSpeedText.getText().toString()));
        // The traffic total must equal that single second's speed: if N kb/s was shown, the total
        // must read N.0KB after its prefix is stripped.
        assertEquals(shown[0].replace("kb/s", ".0KB"), activity.trafficMonitor.getFlowText().replace("消耗流量：", ""));
        controller.destroy();
    }

    @Test
    public void failedStopKeepsTheLiveAndReenablesClose() throws Exception {
        // Every stop request fails on the server side.
        server.route("/api/live/stop", r -> {
            throw new IllegalStateException("stop failed");
        });
        ActivityController<GameLivingActivity> controller = Robolectric.buildActivity(GameLivingActivity.class);
        GameLivingActivity activity = controller.setup().get();
        // Back press opens the same confirm dialog as the close button.
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "关播失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast, close is enabled again, the room is still live and no summary
        // fragment was added.
        assertTrue(activity.closeLayout.isEnabled());
        assertTrue(server.liveRooms.contains("110001"));
        assertNull(activity.getFragmentManager().findFragmentByTag("StopLivingPageFragment"));
        controller.destroy();
    }

    @Test
    public void barrageSwitchStartsFromTheSavedChoice() {
        // Saved before the activity is built, so the screen reads "off" while it is created.
        AppSettings.getInstance().setSwitchChat("off");
        ActivityController<GameLivingActivity> controller = Robolectric.buildActivity(GameLivingActivity.class);
        GameLivingActivity activity = controller.setup().get();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.lv_chatArea).getVisibility());
        // The first tap turns the chat list on.
        activity.findViewById(R.id.iv_switch_barrage).performClick();
        assertEquals("on", AppSettings.getInstance().getSwitchChat());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lv_chatArea).getVisibility());
        controller.destroy();
    }
}
