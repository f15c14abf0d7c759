/*
 * Dialog button listener for the speed test screen; it keeps the activity reference but acts only
 * on the dialog it receives.
 */
package com.ralvalor.anchortooldemo.activity;

import android.content.DialogInterface;

/**
 * "Cancel" of the leave-during-speed-test dialog: only dismisses it, and the test goes on.
 */
class ExitCancelListener implements DialogInterface.OnClickListener {
	final NetworkSpeedActivity activity;

	ExitCancelListener(NetworkSpeedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
