package com.ralvalor.anchortooldemo.activity.register;

import com.ralvalor.anchortooldemo.utils.ActionCallback;

import java.util.Map;
import java.util.Timer;

/**
 * Runs when the captcha dialog succeeds and starts the 60-second resend countdown.
 */
class BindPhoneCaptchaListener implements ActionCallback
{
    final BindPhoneActivity activity;

    BindPhoneCaptchaListener(BindPhoneActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Map<String, String> data) {
        // A non-null timer means a countdown is running, so repeated successes neither call
        // sendSmsCode again nor stack a second timer.
        if (this.activity.timer == null)
        {
            this.activity.sendSmsCode();
            this.activity.countdownState = 60;
            this.activity.timer = new Timer();
            // The first tick comes after one second and then one every second, so 60 ticks reach
            // zero.
            this.activity.timer.schedule(new CaptchaCountdownTask(this.activity), 1000L, 1000L);
            this.activity.sendCaptchaView.setEnabled(false);
        }
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onCancel() {
    }
}
