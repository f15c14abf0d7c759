/*
 * Stand-in for Tencent Bugly's BuglyLog (log lines attached to crash reports): writes to the
 * Android log only; nothing is sent anywhere.
 */
package com.tencent.bugly.crashreport;

import android.util.Log;

public class BuglyLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
