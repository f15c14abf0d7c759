/*
 * Stand-in for Tencent Bugly's CrashReport, an outside crash-report service that is not rebuilt:
 * it only remembers whether reporting is on; nothing is sent anywhere.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    private static boolean enabled;

    public static void initCrashReport(Context context, String appId, boolean debug) {
        enabled = true;
    }

    public static void closeCrashReport() {
        enabled = false;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
