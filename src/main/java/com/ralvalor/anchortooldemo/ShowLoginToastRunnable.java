/*
 * Shows the login progress message on LoginActivity; SocialAuthListener posts it to the UI thread.
 */
package com.ralvalor.anchortooldemo;

import com.example.anchortooldemo.R;

class ShowLoginToastRunnable implements Runnable {
    final SocialAuthListener authListener;

    ShowLoginToastRunnable(SocialAuthListener socialAuthListener) {
        this.authListener = socialAuthListener;
    }

    @Override
    public void run() {
        this.authListener.activity.showProgress(this.authListener.activity.getString(R.string.login_room));
    }
}
