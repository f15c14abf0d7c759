/*
 * Runnable that carries a finished test's outcome and speed; SpeedTestListener creates one per
 * result and runs it on the UI thread.
 */
package com.ralvalor.anchortooldemo.activity;

import android.content.Intent;
import android.widget.Toast;

import com.example.anchortooldemo.R;

/**
 * Ends a speed test on the UI thread: the check button becomes clickable again (that also ends the
 * "test running" state read by Back), then the report opens with the speed in KB/s, or a toast tells
 * of the failure.
 */
class SpeedResultRunnable implements Runnable {
	final NetworkSpeedActivity activity;
	final boolean success;
	final float speed;

	SpeedResultRunnable(NetworkSpeedActivity activity, boolean success, float speed) {
		this.activity = activity;
		this.success = success;
		this.speed = speed;
	}

	@Override
	public void run() {
		// The user left during the test (ExitConfirmListener): no report for a closed screen.
		if (activity.isFinishing()) return;
		// The button is restored before the report opens, so it is ready again when the user comes
		// back.
		activity.checkButton.setClickable(true);
		activity.checkButton.setText(R.string.network_check);
		if (success) {
			Intent intent = new Intent(activity, SpeedReportActivity.class);
			// The speed travels as a float under the "speed" extra for SpeedReportActivity to
			// read.
			intent.putExtra("speed", speed);
			activity.startActivity(intent);
		} else {
			Toast.makeText(activity, "网络测速失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
		}
	}
}
