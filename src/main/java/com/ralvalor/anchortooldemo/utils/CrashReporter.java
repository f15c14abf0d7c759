/*
 * Static helpers: report sends an app-wide broadcast carrying the state code, and the two checks
 * query overlay and runtime permissions.
 */
package com.ralvalor.anchortooldemo.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.ralvalor.anchortooldemo.AnchorToolApplication;

/**
 * 权限检查与直播状态广播（"live_state_changed"，stateType：1 声音、2 视频、3 录屏失败）。
 */
public class CrashReporter {

    public static void report(int stateType) {
        Intent intent = new Intent("live_state_changed");
        intent.putExtra("stateType", stateType);
        // Sent through the application context, so callers without an activity, such as
        // ScreenRecorder, can use it.
        AnchorToolApplication.appContext.sendBroadcast(intent);
    }

    public static boolean hasOverlayPermission(Context context) {
        // Before API 23 (Android 6.0), overlay permission needs no runtime grant, so the check
        // returns true there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean hasPermission(Context context, String permission) {
        // Passes if either this app or the current IPC caller holds the permission.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
