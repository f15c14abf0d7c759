/*
 * Worker-thread step of the flash row. It flips the parent's flashOn through the streaming manager
 * and posts the icon update to the UI thread.
 */
package com.ralvalor.anchortooldemo;

/**
 * Turns the torch on or off, then shows the matching flash icon.
 */
class TorchToggleRunnable implements Runnable {
    final FlashRowClickListener parent;

    TorchToggleRunnable(FlashRowClickListener listener) {
        this.parent = listener;
    }

    @Override
    public void run() {
        if (!parent.flashOn && parent.activity.streamingManager.turnLightOn()) {
            parent.flashOn = true;
            parent.activity.runOnUiThread(new FlashOpenedRunnable(this));
        } else if (parent.activity.streamingManager.turnLightOff()) {
            parent.flashOn = false;
            parent.activity.runOnUiThread(new FlashClosedRunnable(this));
        }
    }
}
