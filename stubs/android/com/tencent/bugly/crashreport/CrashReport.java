/*
 * Stand-in for Tencent Bugly's CrashReport, an outside crash-report service that is not rebuilt:
 * nothing is recorded or sent anywhere.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean debug) {
    }

    public static void closeCrashReport() {
    }
}
