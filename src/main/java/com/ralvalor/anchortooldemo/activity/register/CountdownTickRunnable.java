/*
 * Posted once per second by CountdownThread; keeps the send button disabled and shows the seconds
 * left, e.g. "发送验证码(59)" on the first tick.
 */
package com.ralvalor.anchortooldemo.activity.register;

class CountdownTickRunnable implements Runnable {
    final CountdownThread task;

    CountdownTickRunnable(CountdownThread task) {
        this.task = task;
    }

    @Override
    public void run() {

        task.activity.sendSmsButton.setEnabled(false);
        task.activity.sendSmsButton.setText("发送验证码("+task.secondsLeft+")");
    }
}
