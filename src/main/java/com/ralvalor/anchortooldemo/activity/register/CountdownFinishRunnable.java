/*
 * Runs on the UI thread after CountdownThread's loop ends and puts back the send_captcha label and
 * enabled state, so another code can be requested.
 */
package com.ralvalor.anchortooldemo.activity.register;

import com.example.anchortooldemo.R;

class CountdownFinishRunnable implements Runnable {
    final CountdownThread task;

    CountdownFinishRunnable(CountdownThread task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.sendSmsButton.setText(task.activity.getString(R.string.send_captcha));
        task.activity.sendSmsButton.setEnabled(true);
    }
}
