/*
 * Works out which runtime permissions a live start still lacks, and sends a request the system
 * will no longer show to the app's settings page. getMissingPermissions builds the request list
 * from the live type, and handleDenied is the fallback once the user has refused for good.
 */
package com.ralvalor.anchortooldemo.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * 开播前的运行时权限：摄像头直播要摄像头和录音，录屏直播要录音。
 */
public class PermissionHelper {

    /**
     * Runtime grants exist only from API 23 (M); below that, permissions come with the install, so
     * callers can skip the request.
     */
    public static boolean needsRuntimePermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** liveType 1 录屏，2 摄像头。 */
    public static ArrayList<String> getMissingPermissions(Activity activity, int liveType) {
        ArrayList<String> missing = new ArrayList<>();
        // Camera is added only for type 2, while audio is checked for both types; e.g. type 1 with
        // nothing granted yields just [RECORD_AUDIO].
        if (liveType == 2 && !CrashReporter.hasPermission(activity, Manifest.permission.CAMERA)) {
            missing.add(Manifest.permission.CAMERA);
        }
        if (!CrashReporter.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            missing.add(Manifest.permission.RECORD_AUDIO);
        }
        return missing;
    }

    /** 权限被拒且不再询问：提示并打开本应用的设置页。 */
    public static void handleDenied(Activity activity) {
        Toast.makeText(activity, "请在设置中允许摄像头和录音权限", Toast.LENGTH_LONG).show();
        // Started from the activity itself, so no new-task flag is needed; the package URI opens
        // this app's own details page.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName())));
    }
}
