/*
 * Dialog button listener for LoginActivity that only cancels the dialog it belongs to.
 */
package com.ralvalor.anchortooldemo;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    CancelClickListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
