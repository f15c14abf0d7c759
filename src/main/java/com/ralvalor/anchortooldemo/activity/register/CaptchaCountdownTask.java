/*
 * Fires on the timer thread at each tick and hands the work to the UI thread, where
 * CaptchaCountdownUpdater changes the views.
 */
package com.ralvalor.anchortooldemo.activity.register;

import java.util.TimerTask;

class CaptchaCountdownTask extends TimerTask
{
    final BindPhoneActivity activity;

    CaptchaCountdownTask(BindPhoneActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        this.activity.runOnUiThread(new CaptchaCountdownUpdater(this));
    }
}
