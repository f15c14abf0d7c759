package com.ralvalor.anchortooldemo.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.ralvalor.anchortooldemo.AppSettings;
import com.ralvalor.anchortooldemo.ChatServer;
import com.ralvalor.anchortooldemo.LoginActivity;
import com.ralvalor.anchortooldemo.floatingbar.FloatingBarHelper;

/**
 * Confirms logout: closes chat, tears down the floating bar, requests logout, resets settings,
 * then returns to the login screen.
 */
class LogoutClickListener implements DialogInterface.OnClickListener
{
    final SideBarFragment sideBarFragment;

    LogoutClickListener(final SideBarFragment sideBarFragment)
    {
        super();
        this.sideBarFragment = sideBarFragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        ChatServer.getInstance().close();
        FloatingBarHelper.teardown();
        sideBarFragment.requestLogout();
        // requestLogout is called before settings are reset; keep this order.
        AppSettings.getInstance().resetSettings();
        Intent intent = new Intent();
        intent.setClass(sideBarFragment.getActivity(), LoginActivity.class);
        sideBarFragment.startActivity(intent);
        // Finishing removes this screen, so Back from login does not return here.
        sideBarFragment.getActivity().finish();

        dialog.dismiss();

    }
}
