/*
 * Dialog button listener for StartLiveActivity that dismisses the dialog without touching the
 * activity.
 */
package com.ralvalor.anchortooldemo;

import android.content.DialogInterface;

class ExitDialogCancelListener implements DialogInterface.OnClickListener {
    final StartLiveActivity activity;

    ExitDialogCancelListener(final StartLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
