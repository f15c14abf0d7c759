/*
 * Starts a 60-second countdown and requests an SMS code when the send button is tapped. Taps are
 * ignored while a countdown's timer exists.
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.view.View;

import java.util.Timer;

class CheckPhoneCaptchaClickListener implements View.OnClickListener
{
    final CheckPhoneActivity activity;

    CheckPhoneCaptchaClickListener(CheckPhoneActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.timer == null)
        {
            this.activity.countdownSeconds = 60;
            this.activity.timer = new Timer();
            this.activity.timer.schedule(new CheckPhoneCountdownTask(this.activity), 1000L, 1000L);
            // The first tick fires one second after scheduling, so the 60th tick brings the count
            // to zero.
            this.activity.sendSmsCode();
        }
    }
}
