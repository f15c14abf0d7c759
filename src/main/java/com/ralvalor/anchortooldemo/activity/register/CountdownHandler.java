/*
 * Handles the phone-check countdown ticks posted by CheckPhoneCountdownTask and updates the
 * send-button text once per second.
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler
{
    final CheckPhoneActivity activity;

    CountdownHandler(CheckPhoneActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                this.activity.countdownSeconds -= 1;
                String currentShow = this.activity.formatTime(this.activity.countdownSeconds) + "s";
                this.activity.sendSmsText.setText(currentShow);
                // At zero, the seconds label just set is replaced by a fixed retry label. The
                // timer is nulled so CheckPhoneCaptchaClickListener can start another countdown.
                if (this.activity.countdownSeconds == 0) {
                    this.activity.timer.cancel();
                    this.activity.timer = null;
                    this.activity.sendSmsText.setText("再次获取");
                }
                break;
        }
    }
}
