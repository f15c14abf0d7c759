/*
 * Turns the callbacks of one NetSpeedTester upload into overall progress and speed. Each of the
 * five rounds fills a 20-point share of the progress scale. A successful upload produces a KB/s
 * sample that is folded into the owner's average. The round == 5 checks make only the last upload
 * report onFinished.
 */
package com.ralvalor.anchortooldemo.netspeed;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class UploadResponseHandler extends AsyncHttpResponseHandler {
    final NetSpeedTester owner;
    final int size;
    final long startTime;

    UploadResponseHandler(NetSpeedTester netSpeedTester, int fileSize, long startTime) {
        this.owner = netSpeedTester;
        this.size = fileSize;
        this.startTime = startTime;
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        super.onProgress(bytesWritten, totalSize);
        // Percent of the current upload only, from 0 to 100.
        int progress = (int) (bytesWritten * 1.0 / totalSize * 100);
        if(owner.listener != null) {
            // Round 3 at 60% gives 2 * 20 + 12 = 52.
            progress = (owner.round - 1) * 20 + progress / 5;
            Log.d("DLNetSpeed", "progress :" + progress);
            // Values above 100 are dropped rather than passed to the callback.
            if(progress <= 100) {
                owner.listener.onProgress(progress);
            }
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if(statusCode == 200) {
            long endTime = System.currentTimeMillis();
            // Kilobytes divided by seconds. 1048576 bytes in 2000 ms gives 1024 / 2 = 512 KB/s.
            float tempSpeed = (size/1024.0f) / ((endTime-startTime)/1000.0f);
            // Each new sample weighs half; the first one is taken as it is. Samples 512 and 256 give 384.
            owner.averageSpeed = owner.averageSpeed == 0 ? tempSpeed : (tempSpeed + owner.averageSpeed) / 2;
            if(owner.round == 5 && owner.listener != null) {
                owner.listener.onFinished(true, owner.averageSpeed);
            }
        } else if(owner.round == 5 && owner.listener != null) {
            owner.listener.onFinished(false, 0);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Log.d("onFailure", "onFailure:" + statusCode);
        // A failed last upload ends the test as failed, so the screen does not stay locked.
        if(owner.round == 5 && owner.listener != null) {
            owner.listener.onFinished(false, 0);
        }
    }

    @Override
    public void onFinish() {
        Log.d("onFinish", "onFinish:");
        super.onFinish();
    }
}
