/*
 * Validates the phone-check form before continuing. The SMS code must be non-empty and the
 * agreement box ticked; then a captcha dialog is shown with NextStepCaptchaCallback.
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.view.View;
import android.widget.Toast;

class NextStepClickListener implements View.OnClickListener
{
    final CheckPhoneActivity activity;

    NextStepClickListener(CheckPhoneActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.smsCodeEdit.getText().toString().equals("") || this.activity.smsCodeEdit.getText().toString() == null)
        {
            // Each failed check only shows a toast, and nothing further happens.
            Toast.makeText(this.activity, "验证码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            if (this.activity.agreementCheck.isChecked()) {
                this.activity.captchaDialogHelper.show(this.activity, new NextStepCaptchaCallback(this));
            } else {
                Toast.makeText(this.activity, "你还未阅读并同意《云帆个人直播协议》", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
