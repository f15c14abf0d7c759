package com.ralvalor.anchortooldemo.activity.register;

class EnableSendButtonRunnable implements Runnable {
    final VerifyCodeResponseHandler task;

    EnableSendButtonRunnable(VerifyCodeResponseHandler task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Touched only through runOnUiThread.
        task.activity.sendSmsButton.setEnabled(true);
    }
}
