/*
 * Shows the opened flash icon, reaching the activity through the torch toggle's parent. It is
 * wrapped as a Runnable so the icon change can be posted rather than run in place.
 */
package com.ralvalor.anchortooldemo;

import com.example.anchortooldemo.R;

class FlashOpenedRunnable implements Runnable {
    final TorchToggleRunnable target;

    FlashOpenedRunnable(TorchToggleRunnable toggle) {
        this.target = toggle;
    }

    @Override
    public void run() {
        target.parent.activity.flashSwitchIcon.setImageResource(R.drawable.ic_flash_opened);
    }
}
