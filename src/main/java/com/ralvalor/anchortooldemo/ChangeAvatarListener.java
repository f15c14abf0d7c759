/*
 * Dialog click handler that ties a StartLiveActivity confirm button to the activity's image
 * picking and holds no state beyond the activity reference.
 */
package com.ralvalor.anchortooldemo;

import android.content.DialogInterface;

/**
 * Confirm handler that opens image picking first and only then closes the dialog.
 */
class ChangeAvatarListener implements DialogInterface.OnClickListener {
    final StartLiveActivity activity;

    ChangeAvatarListener(final StartLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.pickImage();
        dialog.dismiss();
    }
}
