/*
 * Exit confirmation button for StartLiveActivity: it closes the chat socket, stops a running
 * broadcast, removes the floating bar, notifies exit listeners, and then ends the whole process.
 */
package com.ralvalor.anchortooldemo;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;
import com.ralvalor.anchortooldemo.floatingbar.FloatingBarHelper;
import com.ralvalor.anchortooldemo.notifier.ExitNotifier;

class ExitClickListener implements DialogInterface.OnClickListener {
    final StartLiveActivity activity;

    ExitClickListener(StartLiveActivity startLiveActivity) {
        this.activity = startLiveActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (ChatServer.getSocket() != null) {
            // Callbacks are removed before close so the close does not call back into chat
            // handlers while the app is shutting down.
            ChatServer.getSocket().setDataCallback(null);
            ChatServer.getSocket().setClosedCallback(null);
            ChatServer.getSocket().close();
            // The static socket is cleared so no other code keeps using the closed connection.
            ChatServer.setSocket(null);
        }
        // stopLive is only called while the stop button is visible, which is the state in which a
        // broadcast is running.
        if (this.activity.stopLiveButton.isShown()) {
            this.activity.stopLive();
        }
        FloatingBarHelper.teardown();
        ExitNotifier.getInstance().notifyExit(true);
        dialogInterface.dismiss();
        // Analytics is told the process is ending just before System.exit, which ends the process
        // at once, so no code after it runs.
        MobclickAgent.onKillProcess(this.activity);
        System.exit(0);
    }
}
