/*
 * Receives one of two calls each time the switch flips, on or off.
 */
package com.ralvalor.anchortooldemo.customview;

/**
 * Told when a SlideSwitch is turned on or off.
 */
public interface BeautyToggleCallback {
    void onBeautyEnabled();

    void onBeautyDisabled();
}
