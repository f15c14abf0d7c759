/*
 * Runnable that writes a captured online count into onlineText; because it touches a view, it must
 * run on the UI thread.
 */
package com.ralvalor.anchortooldemo.activity;

class OnlineUpdateRunnable implements Runnable {
    final GameLivingActivity activity;
    final int person;

    OnlineUpdateRunnable(GameLivingActivity activity, int person) {
        this.activity = activity;
        this.person = person;
    }

    @Override
    public void run() {
        activity.onlineText.setText(String.valueOf(person));
    }
}
