/*
 * Runs a Robolectric check of the update prompt shown over a SuperActivity screen. A fresh
 * ReplacementServer runs for each test and is stopped after it. The test takes window focus away
 * from the screen and seeds the server with a newer version. It then reruns the application's
 * start-up check and waits until a thread is queued on UpdateChecker's lock. While focus is away,
 * no dialog may appear. Returning focus must release the prompt, and its negative button must
 * dismiss it.
 */
package com.ralvalor.anchortooldemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.ralvalor.anchortooldemo.activity.SuperActivity;
import com.ralvalor.anchortooldemo.utils.UpdateChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import replacement.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/** The update prompt of every SuperActivity screen (issue 2, job 3). */
@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {

    /**
     * Replaced before every test and stopped after it, so no seeded version carries over from one
     * test to the next.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newerVersionIsPromptedOnceTheScreenHasFocus() throws Exception {
        ActivityController<SuperActivity> controller = Robolectric.buildActivity(SuperActivity.class).setup();
        // Focus is dropped before the check starts, so the answer finds the screen unfocused and
        // has to wait on the lock instead of showing at once.
        controller.windowFocusChanged(false);
        // The server now offers a version newer than the app's versionCode 1.
        server.seed.getJSONObject("latestVersion").put("versionCode", 2).put("versionName", "1.1")
                .put("changeLog", "修复若干问题");
        ((AnchorToolApplication) RuntimeEnvironment.getApplication()).onCreate(); // its start-up check

        // The answer arrives, but the prompt waits on the lock while the screen lacks focus.
        for (int i = 0; i < 200 && !UpdateChecker.getInstance().getLock().hasQueuedThreads(); i++) {
            // Polls at most 200 × 25 ms, about 5 s, until a thread is queued on the lock, which
            // marks the answer as received and held back.
            Thread.sleep(25);
        }
        assertTrue(UpdateChecker.getInstance().getLock().hasQueuedThreads());
        // Running the main looper's pending work first means a prompt that was wrongly posted
        // would already show up before the null check.
        ShadowLooper.idleMainLooper();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Each retry sleeps and then idles the main looper, so work handed over from the checker's
        // thread gets to run; the wait has the same 5 s bound.
        controller.windowFocusChanged(true);
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("更新提示", shadowOf(dialog).getTitle().toString());
        // The message must be the changeLog seeded above, which shows that the dialog reflects the
        // server's answer.
        assertEquals("修复若干问题", shadowOf(dialog).getMessage().toString());

        assertEquals("下次再说", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The click goes through the looper before the check, so the dismissal has taken effect
        // when isShowing is read.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }
}
