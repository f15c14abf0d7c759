/*
 * Static helpers for logging and crash reporting; setupCrashReport also starts file logging
 * through LogManager when saveLog is set.
 */
package com.ralvalor.anchortooldemo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

public class LogUtil {

    public static void printLog(int level, String tag, String msg){
        // Level 4 writes to the error log and then to the debug log as well, since there is no
        // return or else.
        if (level == 4){
            Log.e(tag, msg);
        }
        Log.d(tag,msg);
    }

    public static void setupCrashReport(Context ctx, boolean release, boolean saveLog) {

        CrashReport.initCrashReport(ctx, "YOUR_BUGLY_APP_ID", false);
        // The crash reporter is initialized in every build, then closed again unless release is
        // true.
        if (!release) {
            CrashReport.closeCrashReport();
        }

        if (saveLog) {
            LogManager.getInstance(ctx).start();
        }
    }

    public static void logDebug(String tag, String msg) {
        // Null or empty messages are dropped; others go to both logcat and BuglyLog.
        if (!TextUtils.isEmpty(msg)) {
            Log.d(tag, msg);
            BuglyLog.d(tag, msg);
        }
    }

    public static void logPrefixed(String tag, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Log.d("[Streamly]" + tag, msg);
        }
    }
}
