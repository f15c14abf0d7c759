/*
 * Switches from the phone-check screen to LoginActivity.
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.content.Intent;
import android.view.View;

import com.ralvalor.anchortooldemo.LoginActivity;

class CheckPhoneLoginClickListener implements View.OnClickListener
{
    final CheckPhoneActivity activity;

    CheckPhoneLoginClickListener(CheckPhoneActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, LoginActivity.class);
        this.activity.startActivity(intent);
        // Finishing removes this activity from the back stack, so Back from the login screen does
        // not return here.
        this.activity.finish();
    }
}
