/*
 * Reply handler of the stop-live request; both paths first dismiss the progress dialog.
 */
package com.ralvalor.anchortooldemo.activity;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralvalor.anchortooldemo.StartLiveActivity;
import com.ralvalor.anchortooldemo.floatingbar.FloatingBarHelper;
import com.ralvalor.anchortooldemo.screenrecorder.ScreenRecorder;

import org.apache.http.Header;

/**
 * 关播请求的应答：成功则停止录屏、移除悬浮聊天框并显示直播总结；失败则恢复关播按钮并提示。
 */
class StopLivingResponseHandler extends AsyncHttpResponseHandler {
    final GameLivingActivity activity;

    StopLivingResponseHandler(GameLivingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        activity.dismissProgress();
        // liveMode is reset to 1 before recording stops and the floating bar is torn down, and
        // only after that is the summary page shown.
        StartLiveActivity.liveMode = 1;
        ScreenRecorder.stopRecording();
        FloatingBarHelper.teardown();
        activity.showStopLivingPage();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        activity.dismissProgress();
        // Re-enabling the close layout lets the user try again, while the recording and floating
        // bar are left running.
        activity.closeLayout.setEnabled(true);
        Toast.makeText(activity, "关播失败，请重试", Toast.LENGTH_SHORT).show();
    }
}
