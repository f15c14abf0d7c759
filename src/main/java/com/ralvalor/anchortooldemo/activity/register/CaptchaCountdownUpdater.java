/*
 * Runs one second of the bind-screen captcha countdown on the UI thread. It labels the send button
 * with the remaining seconds and re-enables the button at zero.
 */
package com.ralvalor.anchortooldemo.activity.register;

import com.example.anchortooldemo.R;

class CaptchaCountdownUpdater implements Runnable
{
    final CaptchaCountdownTask task;

    CaptchaCountdownUpdater(CaptchaCountdownTask task)
    {
        this.task = task;
    }

     @Override
    public void run()
     {
         this.task.activity.countdownState -= 1;
         if (this.task.activity.countdownState == 0) {
             this.task.activity.timer.cancel();
             this.task.activity.timer.purge();
             // Clearing the timer lets BindPhoneCaptchaListener start a new countdown on its next
             // success.
             this.task.activity.timer = null;
             this.task.activity.sendCaptchaView.setText(R.string.send_captcha);
             this.task.activity.sendCaptchaView.setEnabled(true);
         } else {
             this.task.activity.sendCaptchaView.setEnabled(false);
             String tips = this.task.activity.getString(R.string.send_captcha);
             // With countdownState starting at 60, the first tick shows the send_captcha text
             // followed by "(59)".
             tips = tips + "(" + this.task.activity.countdownState + ")";
             this.task.activity.sendCaptchaView.setText(tips);
         }
     }
}
