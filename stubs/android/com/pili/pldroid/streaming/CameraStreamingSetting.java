/*
 * Stand-in for the Pili PLDroid streaming SDK's CameraStreamingSetting: the camera options of a stream.
 */
package com.pili.pldroid.streaming;

public class CameraStreamingSetting {
    public enum PREVIEW_SIZE_LEVEL { SMALL, MEDIUM, LARGE }

    public enum PREVIEW_SIZE_RATIO { RATIO_4_3, RATIO_16_9 }

    int cameraId;

    public CameraStreamingSetting setCameraId(int id) {
        this.cameraId = id;
        return this;
    }

    /**
     * These setters drop their argument, unlike the SDK, which stores each camera option.
     */
    public CameraStreamingSetting setContinuousFocusModeEnabled(boolean enabled) {
        return this;
    }

    public CameraStreamingSetting setCameraPrvSizeLevel(PREVIEW_SIZE_LEVEL level) {
        return this;
    }

    public CameraStreamingSetting setCameraPrvSizeRatio(PREVIEW_SIZE_RATIO ratio) {
        return this;
    }

    public CameraStreamingSetting setResetTouchFocusDelayInMs(int delay) {
        return this;
    }
}
