/*
 * Opens LegalNoticesActivity from the phone-check screen through the activity's openActivity
 * helper, passing false as its second argument.
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.view.View;

import com.ralvalor.anchortooldemo.activity.LegalNoticesActivity;

class LegalNoticesClickListener implements View.OnClickListener
{
    final CheckPhoneActivity activity;

    LegalNoticesClickListener(CheckPhoneActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.openActivity(LegalNoticesActivity.class, false);
    }
}
