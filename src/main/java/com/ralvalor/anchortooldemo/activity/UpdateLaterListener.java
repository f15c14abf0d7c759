/*
 * Dismisses the update dialog and nothing else; no state on the activity is changed.
 */
package com.ralvalor.anchortooldemo.activity;

import android.content.DialogInterface;

/**
 * "下次再说"：关闭更新提示。
 */
class UpdateLaterListener implements DialogInterface.OnClickListener {

    final SuperActivity activity;

    UpdateLaterListener(SuperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
