/*
 * Receives overall progress from 0 to 100 and the final result of a speed test in KB/s.
 */
package com.ralvalor.anchortooldemo.netspeed;

public interface NetSpeedCallback {
    /**
     * 当前进度
     */
    void onProgress(int progress);

    /**
     * 测速结束
     */
    void onFinished(boolean success, float speed);
}
