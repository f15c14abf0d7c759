/*
 * Dialog button handler that closes the dialog and then schedules the stream to stop through the
 * activity's handler, instead of stopping it in place.
 */
package com.ralvalor.anchortooldemo;

import android.content.DialogInterface;

class StopLiveDialogListener implements DialogInterface.OnClickListener {
    final LiveStreamingActivity activity;

    StopLiveDialogListener(LiveStreamingActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        activity.scheduleStopStreaming();
    }
}
