/*
 * Asks the streaming manager for a frame the size of the camera preview; the result arrives later
 * in a FrameCaptureCallback that refers back to this runnable's activity.
 */
package com.ralvalor.anchortooldemo;

public class CaptureFrameRunnable implements Runnable {
    final LiveStreamingActivity activity;

    public CaptureFrameRunnable(LiveStreamingActivity liveStreamingActivity) {
        this.activity = liveStreamingActivity;
    }

    @Override
    public void run() {
        // Width and height are read when the runnable runs, so the preview must already be laid
        // out for the frame to have a real size.
        this.activity.streamingManager.captureFrame(this.activity.cameraPreviewView.getWidth(), this.activity.cameraPreviewView.getHeight(), new FrameCaptureCallback(this));
    }
}
