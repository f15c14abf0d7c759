/*
 * Dialog button listener for StartLiveActivity that only dismisses the dialog, leaving all
 * activity state as it was.
 */
package com.ralvalor.anchortooldemo;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final StartLiveActivity activity;

    DismissClickListener(StartLiveActivity startLiveActivity) {
        this.activity = startLiveActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
