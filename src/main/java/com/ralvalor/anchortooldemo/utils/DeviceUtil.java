/*
 * Reads identifying values about the device and the running app package. Each method falls back to
 * a fixed value instead of throwing: an empty device id, uid -1 or version code 0.
 */
package com.ralvalor.anchortooldemo.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

public class DeviceUtil {

    public static String getDeviceId(Context ctx) {

        String deviceId = "";
        // The TelephonyManager is only asked when the permission check passes; a SecurityException
        // it still throws falls through to the fallback below.
        if (CrashReporter.hasPermission(ctx, Manifest.permission.READ_PHONE_STATE)) {
            try {
                TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();
                return deviceId;
            } catch (SecurityException ex) {
                Log.e("DeviceUtil", "getDeviceId SecurityException");
            }
        }

        // Both a missing permission and a refused call reach this point; each shows a short toast
        // asking for the phone permission and returns the empty string.
        Toast.makeText(ctx, "请开启电话相关权限", Toast.LENGTH_SHORT).show();
        Log.e("DeviceUtil", "getDeviceId no permission");
        return deviceId;
    }

    public static int getAppUid(Context context) {
        // Stays -1 when the package lookup fails.
        int uid = -1;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            uid = ai.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return uid;
    }

    public static int getVersionCode(Context c) {
        // Stays 0 when any exception is thrown during the lookup.
        int ret = 0;
        try {
            PackageManager pm = c.getPackageManager();
            // ---get the package info---
            String packageName = c.getPackageName();
            PackageInfo pi = pm.getPackageInfo(packageName,
                    PackageManager.GET_CONFIGURATIONS);
            ret = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
