/*
 * Keeps process-wide state in static fields. The application context is set in onCreate and is
 * needed by dpToPx. The current AnchorInfo is patched in place by updateLiveStream and
 * updateChatRoom from server responses. Those updates do nothing until setAnchorInfo has stored an
 * instance, so login must come first.
 */
package com.ralvalor.anchortooldemo;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;

import com.ralvalor.anchortooldemo.screenrecorder.ScreenRecorder;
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
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * appContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isRooted() {
        return ScreenRecorder.isRootAvailable();
    }

    /** 开播应答 {data:{HttpDNSUrl, provider, cdn, stream, key, rtmpUrl, rtmp}}：推流数据写入当前主播信息。 */
    public static void updateLiveStream(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        // Nothing is written when no anchor is stored or the response has no data object.
        if (anchorInfo == null || data == null) {
            return;
        }
        anchorInfo.provider = data.optString("provider");
        anchorInfo.cdn = data.optString("cdn");
        anchorInfo.streamName = data.optString("stream");
        anchorInfo.streamKey = data.optString("key");
        anchorInfo.rtmp = data.optString("rtmp");
        // The server's url replaces fullRtmpUrl entirely, and a later produceFullUrl call would
        // overwrite it again.
        anchorInfo.fullRtmpUrl = data.optString("rtmpUrl");
    }

    /** 房间信息应答 {data:{roomId, roomUrl, ...}}：房间地址写入当前主播信息。 */
    public static void updateChatRoom(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        if (anchorInfo == null || data == null) {
            return;
        }
        // Unlike updateLiveStream, a missing key keeps the old room value instead of writing an
        // empty string.
        anchorInfo.roomId = data.optString("roomId", anchorInfo.roomId);
        anchorInfo.roomUrl = data.optString("roomUrl", anchorInfo.roomUrl);
    }
}
