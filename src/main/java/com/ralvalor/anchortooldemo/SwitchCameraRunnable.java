package com.ralvalor.anchortooldemo;

class SwitchCameraRunnable implements Runnable {
    final LiveStreamingActivity activity;

    SwitchCameraRunnable(LiveStreamingActivity liveStreamingActivity) {
        this.activity = liveStreamingActivity;
    }

    @Override
    public void run() {
        if (this.activity.streamingManager.switchCamera()) {
            this.activity.needReverseYuv = !this.activity.needReverseYuv;
            this.activity.beautyFilter.setNeedReverseYuv(this.activity.needReverseYuv);
            if (this.activity.needReverseYuv) {
                this.activity.mirrorRow.setVisibility(0);
                this.activity.mirrorLine.setVisibility(0);
                this.activity.flashRow.setVisibility(8);
                this.activity.flashLine.setVisibility(8);
            } else {
                this.activity.mirrorRow.setVisibility(8);
                this.activity.mirrorLine.setVisibility(8);
                this.activity.flashRow.setVisibility(0);
                this.activity.flashLine.setVisibility(0);
            }
        }
        this.activity.cameraRow.setEnabled(true);
    }
}
