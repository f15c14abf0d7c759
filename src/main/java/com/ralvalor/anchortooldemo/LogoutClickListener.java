package com.ralvalor.anchortooldemo;

import android.content.DialogInterface;

class LogoutClickListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    LogoutClickListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.goToRegisterOrBind();
        dialogInterface.dismiss();
    }
}
