/*
 * Dialog button handler whose only action is to dismiss the dialog, leaving the live screen
 * unchanged.
 */
package com.ralvalor.anchortooldemo;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final LiveStreamingActivity activity;

    DismissDialogListener(LiveStreamingActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
