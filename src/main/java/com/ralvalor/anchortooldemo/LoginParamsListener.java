/*
 * Login step callback for LoginActivity: when the ActionCallback succeeds it adds the typed
 * account and password to the supplied parameter map and sends the login request.
 */
package com.ralvalor.anchortooldemo;

import com.loopj.android.http.RequestParams;
import com.ralvalor.anchortooldemo.utils.ActionCallback;

import java.util.Map;

class LoginParamsListener implements ActionCallback {
    final LoginActivity activity;

    LoginParamsListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Map<String, String> map) {
        // Writes into the caller's map, so these values replace any account or password keys
        // already in it.
        map.put("account", this.activity.accountEdit.getText().toString());
        map.put("password", this.activity.passwordEdit.getText().toString());
        // The whole map, including the keys the caller supplied, becomes the request parameters.
        this.activity.loginHelper.sendLogin(new RequestParams(map));
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFinish() {
    }
}
