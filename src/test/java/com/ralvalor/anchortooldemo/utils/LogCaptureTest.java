/*
 * Seeds an external-storage StreamlyLogs folder with a 25-hour-old log, a 23-hour-old log and a
 * non-log file, then runs the application's onCreate. It checks that only the older log is pruned
 * and that a freshly logged line turns up in a new .log file. It also checks that LogcatThread
 * builds date-stamped names it does not count as expired.
 */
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
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Log capture started by the application's start-up (issue 2, job 4): the file rules that run before
 * the capture, and the capture itself through the logcat stand-in (stubs/bin) into a new file.
 */
@RunWith(RobolectricTestRunner.class)
public class LogCaptureTest {

    /**
     * Names the file by the moment ageMillis ago, for example 25 * 3600 * 1000 = 90,000,000 ms
     * back; createNewFile must succeed, so a name already taken fails the test.
     */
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
        // The pruning may finish after onCreate returns, so the old file is polled for up to 200 ×
        // 25 ms, which is 5 seconds.
        for (int i = 0; i < 200 && old.exists(); i++) {
            Thread.sleep(25);
        }
        assertFalse(old.exists());
        assertTrue(recent.exists());
        assertTrue(other.exists());

        // nanoTime makes the line unique, so no earlier output can match it.
        String line = "captured " + System.nanoTime();
        LogUtil.logDebug("LogCaptureTest", line);
        boolean captured = false;
        for (int i = 0; i < 400 && !captured; i++) {
            Thread.sleep(25);
            for (File f : dir.listFiles()) {
                // The match must be in a .log file other than recent, that is, one the capture
                // wrote.
                captured |= !f.equals(recent) && f.getName().endsWith(".log")
                        && new String(Files.readAllBytes(f.toPath())).contains(line);
            }
        }
        assertTrue(captured);

        LogcatThread thread = new LogcatThread(LogManager.getInstance(null), "1", dir.getPath());
        String name = thread.createLogFileName();
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        assertTrue(name, name.matches(dir.getPath() + "/" + today + "-\\d{6}\\.log"));
        assertFalse(thread.isExpired(new File(name).getName()));
    }
}
