/*
 * Runnable that carries one progress value to the speed screen's circle; a new one is made per
 * callback, so each keeps its own value.
 */
package com.ralvalor.anchortooldemo.activity;

/**
 * Moves the progress circle to the tester's progress (0 to 100).
 */
class SpeedProgressRunnable implements Runnable {
	final NetworkSpeedActivity activity;
	final int progress;

	SpeedProgressRunnable(NetworkSpeedActivity activity, int progress) {
		this.activity = activity;
		this.progress = progress;
	}

	@Override
	public void run() {
		activity.speedProgress.setProgress(progress);
	}
}
