package com.ralvalor.anchortooldemo.activity;

import android.content.DialogInterface;

/**
 * "关播"确认：关闭直播。
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {
    final GameLivingActivity activity;

    ExitConfirmListener(GameLivingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.stopLiving();
    }
}
