/*
 * Stand-in for UMeng analytics (MobclickAgent), an outside analytics service that is not rebuilt:
 * the calls are accepted and nothing is sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onKillProcess(Context context) {
    }
}
