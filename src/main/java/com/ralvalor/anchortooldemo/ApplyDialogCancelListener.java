/*
 * Dialog button listener that StartLiveActivity can attach to a cancel choice; a click leaves the
 * activity's state unchanged.
 */
package com.ralvalor.anchortooldemo;

import android.content.DialogInterface;

class ApplyDialogCancelListener implements DialogInterface.OnClickListener {

    final StartLiveActivity activity;

    ApplyDialogCancelListener(final StartLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only dismisses the dialog; the activity reference is kept but never used.
        dialog.dismiss();
    }
}
