/*
 * Reuses SpeedTestListener's handling unchanged for the alternate tester and adds only a
 * constructor.
 */
package com.ralvalor.anchortooldemo.activity;

/**
 * Callback of the alternate tester (WsSpeedTester). Its speed is in KB/s too, so it ends a test the
 * same way as the default tester's callback.
 */
class AlternateSpeedCallback extends SpeedTestListener {

	AlternateSpeedCallback(NetworkSpeedActivity activity) {
		super(activity);
	}
}
