package com.ralvalor.anchortooldemo.activity;

import android.content.DialogInterface;

/**
 * "Sure" of a leave dialog, for two owners: on the game-live screen it stops the live; on the speed
 * test screen it stops the running test and closes the screen.
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {
	final GameLivingActivity livingActivity;
	final NetworkSpeedActivity speedActivity;

	ExitConfirmListener(GameLivingActivity activity) {
		this.livingActivity = activity;
		this.speedActivity = null;
	}

	ExitConfirmListener(NetworkSpeedActivity activity) {
		this.livingActivity = null;
		this.speedActivity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (livingActivity != null) {
			livingActivity.stopLiving();
			return;
		}
		if (speedActivity.speedTester != null) {
			speedActivity.speedTester.cancel();
		}
		speedActivity.finish();
	}
}
