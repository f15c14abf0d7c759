/*
 * Background thread behind the send button's cooldown. It cannot touch views, so it posts a tick
 * runnable each second and a finish runnable at the end. It stops early once activity.countingDown
 * is false.
 */
package com.ralvalor.anchortooldemo.activity.register;

/**
 * 发送验证码倒计时
 */
class CountdownThread extends Thread {
    final RegisterAccountActivity activity;
    /**
     * Starts at 60 and is decremented before each post, so the ticks show 59, 58, … 0 about one
     * second apart, and the finish runnable follows the last sleep.
     */
    int secondsLeft = 60;

    CountdownThread(RegisterAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        while (secondsLeft > 0 && activity.countingDown) {
            secondsLeft--;
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new CountdownTickRunnable(this));
            try {
                Thread.sleep(1000);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (activity != null) {
            activity.runOnUiThread(new CountdownFinishRunnable(this));
        }
    }
}
