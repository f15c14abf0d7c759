/*
 * Forwards MediaProjection's stop notification to its ScreenRecorder, which ends the recording
 * only if it is still running.
 */
package com.ralvalor.anchortooldemo.screenrecorder;

import android.annotation.TargetApi;
import android.media.projection.MediaProjection;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class ProjectionStopCallback extends MediaProjection.Callback {
    final ScreenRecorder recorder;

    ProjectionStopCallback(ScreenRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onStop() {
        recorder.onProjectionStopped();
    }
}
