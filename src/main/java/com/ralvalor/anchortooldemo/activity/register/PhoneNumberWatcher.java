/*
 * Keeps the register screen's buttons in step with the phone field. After every edit, the send-SMS
 * button is enabled exactly when the field has text, and then the activity re-checks its register
 * button.
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * 手机号输入监听：填写了手机号才能发送验证码，并重新检查注册按钮。
 */
class PhoneNumberWatcher implements TextWatcher {
    final RegisterAccountActivity activity;

    PhoneNumberWatcher(RegisterAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.sendSmsButton.setEnabled(!TextUtils.isEmpty(s.toString()));
        activity.updateRegisterButton();
    }
}
