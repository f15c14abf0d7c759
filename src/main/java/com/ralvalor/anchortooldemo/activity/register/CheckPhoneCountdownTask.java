/*
 * Each timer tick posts a message with what 0, the case CountdownHandler handles, to the
 * activity's handler, so the countdown work leaves the timer thread.
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.os.Message;

import java.util.TimerTask;

class CheckPhoneCountdownTask extends TimerTask
{
    final CheckPhoneActivity activity;

    CheckPhoneCountdownTask(CheckPhoneActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        Message message = new Message();
        message.what = 0;
        this.activity.handler.sendMessage(message);
    }
}
