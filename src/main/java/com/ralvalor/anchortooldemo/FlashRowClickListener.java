/*
 * Holds the torch state flashOn, which TorchToggleRunnable reads and writes on a worker thread for
 * each click.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;

/**
 * Toggles the torch; the camera call runs off the UI thread.
 */
class FlashRowClickListener implements View.OnClickListener {
    final LiveStreamingActivity activity;
    boolean flashOn;

    FlashRowClickListener(LiveStreamingActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        new Thread(new TorchToggleRunnable(this)).start();
    }

    /** The SDK reported a (re)opened camera: its torch is off. */
    void torchOff() {
        // Reset here so the next click tries to turn the torch on. The toggle runnable is built
        // only to serve as the FlashClosedRunnable's argument.
        flashOn = false;
        activity.runOnUiThread(new FlashClosedRunnable(new TorchToggleRunnable(this)));
    }
}
