package com.ralvalor.anchortooldemo.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.ralvalor.anchortooldemo.AnchorToolApplication;

/**
 * 权限检查与直播状态广播。report 发送 "live_state_changed"（extra stateType：1 音频、2 视频、3 录屏），
 * 由开播页的 LiveStateReceiver 处理。
 */
public class CrashReporter {

    public static final String ACTION_LIVE_STATE_CHANGED = "live_state_changed";

    public static void report(int stateType) {
        Intent intent = new Intent(ACTION_LIVE_STATE_CHANGED);
        intent.putExtra("stateType", stateType);
        AnchorToolApplication.appContext.sendBroadcast(intent);
    }

    /** 能否显示悬浮窗（Android M 起需用户授权） */
    public static boolean hasOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
