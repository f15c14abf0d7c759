package com.ralvalor.anchortooldemo;

import android.app.Application;
import android.content.Context;

import com.ralvalor.anchortooldemo.utils.LogUtil;
import com.ralvalor.anchortooldemo.utils.UpdateChecker;

/**
 * 应用入口：保存全局 Context 与当前主播信息。
 */
public class AnchorToolApplication extends Application {

    public static Context appContext;
    private static AnchorInfo anchorInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Not a release build (the crash-report app id is a placeholder); the log is kept in files.
        LogUtil.setupCrashReport(this, false, true);
        UpdateChecker.getInstance().check(this);
    }

    public static AnchorInfo getAnchorInfo() {
        return anchorInfo;
    }

    public static void setAnchorInfo(AnchorInfo info) {
        anchorInfo = info;
    }

    public static int dpToPx(float dp) {
        return (int) (dp * appContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
