package com.ralvalor.anchortooldemo.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.ralvalor.anchortooldemo.AnchorToolApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Log capture started by the application's start-up (issue 2, job 4). No logcat program exists
 * here, so the capture itself fails to launch; the file rules that run before it are tested.
 */
@RunWith(RobolectricTestRunner.class)
public class LogCaptureTest {

    private static File logFile(File dir, long ageMillis) throws Exception {
        String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date(System.currentTimeMillis() - ageMillis));
        File f = new File(dir, stamp + ".log");
        assertTrue(f.createNewFile());
        return f;
    }

    @Test
    public void startUpPrunesDayOldLogsAndNamesNewOnesByDate() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "StreamlyLogs");
        assertTrue(dir.mkdirs() || dir.isDirectory());
        File old = logFile(dir, 25 * 3600 * 1000L);
        File recent = logFile(dir, 23 * 3600 * 1000L);
        File other = new File(dir, "notes.txt");
        assertTrue(other.createNewFile());

        ((AnchorToolApplication) RuntimeEnvironment.getApplication()).onCreate();
        for (int i = 0; i < 200 && old.exists(); i++) {
            Thread.sleep(25);
        }
        assertFalse(old.exists());
        assertTrue(recent.exists());
        assertTrue(other.exists());

        LogcatThread thread = new LogcatThread(LogManager.getInstance(null), "1", dir.getPath());
        String name = thread.createLogFileName();
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        assertTrue(name, name.matches(dir.getPath() + "/" + today + "-\\d{6}\\.log"));
        assertFalse(thread.isExpired(new File(name).getName()));
    }
}
