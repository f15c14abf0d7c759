/*
 * Re-enables the send button on the UI thread after VerifyCodeResponseHandler receives a reply
 * whose code is 0.
 */
package com.ralvalor.anchortooldemo.activity.register;

class EnableSendButtonRunnable implements Runnable {
    final VerifyCodeResponseHandler handler;

    EnableSendButtonRunnable(VerifyCodeResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.sendSmsButton.setEnabled(true);
    }
}
