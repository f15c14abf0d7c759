/*
 * Runnable that holds a bundle and calls showVersionDialog with it when run, for example after
 * being posted to the UI thread.
 */
package com.ralvalor.anchortooldemo.activity;

import android.os.Bundle;

class VersionUpdateRunnable implements Runnable {

    final SuperActivity activity;
    final Bundle bundle;

    VersionUpdateRunnable(SuperActivity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        activity.showVersionDialog(bundle);
    }
}
