/*
 * Both callbacks only wrap their values in runnables for the UI thread, and nothing is computed
 * here.
 */
package com.ralvalor.anchortooldemo.activity;

import com.ralvalor.anchortooldemo.netspeed.NetSpeedCallback;

/**
 * Callback of the default tester (NetSpeedTester). The tester calls it on its own thread, so the
 * progress circle, the check button and the report are handled on the UI thread.
 */
class SpeedTestListener implements NetSpeedCallback {
	final NetworkSpeedActivity activity;

	SpeedTestListener(NetworkSpeedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgress(int progress) {
		// A new runnable per call captures that call's progress value, so queued updates keep
		// their own values in order.
		activity.runOnUiThread(new SpeedProgressRunnable(activity, progress));
	}

	@Override
	public void onFinished(boolean success, float speed) {
		activity.runOnUiThread(new SpeedResultRunnable(activity, success, speed));
	}
}
