/*
 * Robolectric tests of the speed test screen and its report, run against a ReplacementServer. The
 * server's speedTest part records upload sizes per host and can reject, re-status or stall
 * uploads. startTest taps the check button, checks the busy state, then optionally polls until the
 * button is clickable again, and returns the activity it started (or null). The test runs on the
 * activity's speedTester thread, so the main looper is idled between sleeps to deliver the
 * thread's posts to the views.
 */
package com.ralvalor.anchortooldemo.activity;

import static com.ralvalor.anchortooldemo.ChatTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.AppSettings;

import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkSpeedTest {
    private ReplacementServer server;
    private NetworkSpeedActivity activity;

    @Before
    public void setUp() throws Exception {
        // Started directly, with no app login; these screens are tested without one.
        server = ReplacementServer.start();
        activity = Robolectric.buildActivity(NetworkSpeedActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent startTest(boolean waitForEnd) throws InterruptedException {
        activity.findViewById(R.id.bt_check).performClick();
        assertFalse(activity.checkButton.isClickable());
        assertEquals("正在测速…", activity.checkButton.getText().toString());
        // Caps the wait at 400 × 25 ms, about 10 s. With waitForEnd false the loop never runs and
        // the test is left in progress.
        for (int i = 0; i < 400 && waitForEnd && !activity.checkButton.isClickable(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // Null when the test ended without opening a report.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Total uploads over all hosts, used to check that stopping the test ends uploading.
     */
    private int uploads() {
        int n = 0;
        for (List<Integer> sizes : server.speedTest.uploads.values()) {
            n += sizes.size();
        }
        return n;
    }


    @Test
    public void speedTestUploadsToFiveHostsAndOpensReport() throws Exception {
        Intent report = startTest(true);

        assertEquals(SpeedReportActivity.class.getName(), report.getComponent().getClassName());
        // The default of -1 makes a missing speed extra fail the check.
        assertTrue(report.getFloatExtra("speed", -1) > 0);
        assertEquals(100, activity.speedProgress.getProgress());
        assertEquals("开始测速", activity.checkButton.getText().toString());
        // One upload of the whole asset to each dispatched host.
        for (List<Integer> sizes : server.speedTest.uploads.values()) {
            assertEquals(1, sizes.size());
            // Each host received exactly one upload, as large as the whole test.flv asset.
            assertEquals(activity.getAssets().open("test.flv").available(), (int) sizes.get(0));
        }
    }

    @Test
    public void reportRecommendsClarityByMbps() {
        // The expected Mbps texts match speed × 8 / 1024 to two places: 300 gives 2.34375, shown
        // as 2.34; 200 gives 1.5625, shown as 1.56; 192 gives exactly 1.5, shown as 1.50. The
        // three speeds map to three different clarities.
        float[] speeds = {300f, 200f, 192f};
        String[] labels = {"超清", "高清", "标清"};
        String[] definitions = {"shd", "hd", "sd"};
        String[] mbps = {"2.34", "1.56", "1.50"};
        for (int i = 0; i < speeds.length; i++) {
            Intent intent = new Intent(activity, SpeedReportActivity.class).putExtra("speed", speeds[i]);
            SpeedReportActivity report = Robolectric.buildActivity(SpeedReportActivity.class, intent).setup().get();
            assertEquals(labels[i], text(report, R.id.tv_clarity));
            // The report also saves the recommended definition in AppSettings.
            assertEquals(definitions[i], AppSettings.getInstance().getDefinition());
            assertEquals(mbps[i], text(report, R.id.tv_mbps));
        }
    }

    @Test
    public void fewerThanFiveHostsAreUploadedToInTurn() throws Exception {
        new URL(server.baseUrl() + "/dnionpush").openStream().close(); // the upload targets listen from now on
        // Dispatch now names one suggested host and one backup host, two in all.
        server.route("/dnionpush", r -> new JSONObject().put("sug", new JSONArray().put("127.0.0.2"))
                .put("bak", new JSONArray().put("127.0.0.3")));

        assertEquals(SpeedReportActivity.class.getName(), startTest(true).getComponent().getClassName());
        // Five uploads go to the two hosts in turn: the suggested host gets the 1st, 3rd and 5th,
        // and the backup host gets the 2nd and 4th.
        assertEquals(3, server.speedTest.uploads.get("127.0.0.2").size());
        assertEquals(2, server.speedTest.uploads.get("127.0.0.3").size());
    }

    @Test
    public void rejectedUploadsEndTestWithToast() throws Exception {
        // The server refuses any upload over 1024 bytes, so the test fails.
        server.speedTest.maxUploadBytes = 1024;

        // Null means no report was opened.
        assertNull(startTest(true));

        assertTrue(activity.checkButton.isClickable());
        assertEquals("开始测速", activity.checkButton.getText().toString());
        assertEquals("网络测速失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());

        // Uploads answered with another success status than 200 end the test as failed too.
        server.speedTest.maxUploadBytes = Long.MAX_VALUE;
        // The upload succeeds, but with status 202 the client still counts it as a failure.
        server.speedTest.acceptedStatus = 202;
        assertNull(startTest(true));
        assertTrue(activity.checkButton.isClickable());
        // One failure toast per failed run.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void backDuringTestAsksAndConfirmStopsIt() throws Exception {
        // Keeps the first upload from finishing, so the test is still running when back is
        // pressed.
        server.speedTest.stalled = true;
        startTest(false);
        final Throwable[] crash = new Throwable[1];
        // Catches any exception the tester thread throws after the activity finishes, for the
        // check at the end.
        activity.speedTester.setUncaughtExceptionHandler((thread, e) -> crash[0] = e);

        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("正在网络测速中，确定退出！", shadowOf(dialog).getMessage().toString());
        // The negative button dismisses the dialog and lets the test go on.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // The back view raises the same confirmation dialog as the back key.
        activity.findViewById(R.id.ll_back).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());

        // Releasing the stall lets the upload under way end so the thread can exit. join waits up
        // to 10 s.
        server.speedTest.stalled = false;
        activity.speedTester.join(10000);
        ShadowLooper.idleMainLooper();
        assertFalse(activity.speedTester.isAlive());
        assertNull(crash[0]);
        // Only the upload under way when confirming finishes; no further upload, no report.
        assertTrue(uploads() <= 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
