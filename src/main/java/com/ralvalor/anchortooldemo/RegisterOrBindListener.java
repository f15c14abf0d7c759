/*
 * Positive button of LoginActivity's not-anchor dialog, which opens the registration or binding
 * screen and then dismisses the dialog.
 */
package com.ralvalor.anchortooldemo;

import android.content.DialogInterface;

class RegisterOrBindListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    RegisterOrBindListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.goToRegisterOrBind();
        dialogInterface.dismiss();
    }
}
