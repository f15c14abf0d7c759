/*
 * Dialog button listener for the live screen that only dismisses its dialog, so the broadcast
 * keeps running unchanged.
 */
package com.ralvalor.anchortooldemo.activity;

import android.content.DialogInterface;

class CancelExitListener implements DialogInterface.OnClickListener {
    final GameLivingActivity activity;

    CancelExitListener(GameLivingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
