/*
 * One click listener shared by the register screen's views, dispatching on view id to back, area
 * selection, captcha then SMS, legal notices or registration. Ids not listed reach the default
 * branch and are ignored.
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.view.View;

import com.example.anchortooldemo.R;

/**
 * 事件回调
 */
class RegisterClickListener implements View.OnClickListener {
    final RegisterAccountActivity activity;

    RegisterClickListener(RegisterAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_back:
                activity.finish();
                break;
            case R.id.rl_select_area:
                activity.selectArea();
                break;
            case R.id.bt_sendsms:

                // Tapping send first shows the captcha dialog. The SMS code is requested only
                // after VerifyCaptchaCallback.onSuccess.
                activity.captchaHelper.show(activity, new VerifyCaptchaCallback(this));
                break;
            case R.id.tv_legal_notices:
                activity.openLegalNotices();
                break;
            // Sends the registration request at once; the button is clickable only while
            // updateRegisterButton has it enabled.
            case R.id.bt_register:
                activity.registerAccount();
                break;
            default:
                break;
        }
    }
}
