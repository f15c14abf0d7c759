/*
 * Logs the progress, retries and outcome of one WsSpeedTester upload. On a 200 reply it also
 * computes the speed in KB/s, but only writes it to the log. Nothing is stored or passed on.
 */
package com.ralvalor.anchortooldemo.netspeed;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

class WsUploadHandler extends AsyncHttpResponseHandler {
    final WsSpeedTester owner;
    final int size;
    final long startTime;

    WsUploadHandler(WsSpeedTester wsSpeedTester, int size, long startTime) {
        this.owner = wsSpeedTester;
        this.size = size;
        this.startTime = startTime;
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        super.onProgress(bytesWritten, totalSize);
        Log.d("onProgress", bytesWritten + " / " + totalSize);
        // Percent of this upload. 262144 of 524288 bytes logs 50.
        Log.d("onProgress", "progress:" + (int) (bytesWritten * 1.0 / totalSize * 100));
    }

    @Override
    public void onRetry(int retryNo) {
        Log.d("onProgress", "retryNo:" + retryNo);
        super.onRetry(retryNo);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        if(statusCode == 200) {
            Log.d("WSNetSpeed", "size :" + size / 1024 + "KB");
            long endTime = System.currentTimeMillis();
            Log.d("WSNetSpeed", "endTime :" + endTime / 1000 + "S");
            // Kilobytes divided by seconds. 524288 bytes in 1000 ms gives 512 KB/s.
            float uploadSpeed = (size/1024.0f) / ((endTime-startTime)/1000.0f);
            Log.d("WSNetSpeed", "uploadSpeed :" + uploadSpeed + "kb/s");
        }
        // The reply body is logged whatever the status code.
        String res = null;
        try {
            res = new String(response, "utf-8");
            Log.d("WSNetSpeed", "res :" + res);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    /**
     * 请求上传测试文件时失败
     */
    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
        Log.d("onFailure", "onFailure:" + statusCode);
    }

    @Override
    public void onFinish() {
        Log.d("onFinish", "onFinish:");
        super.onFinish();
    }
}
