/*
 * Leaves the CompleteApply screen for LoginActivity.
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.content.Intent;
import android.view.View;

import com.ralvalor.anchortooldemo.LoginActivity;

class CompleteApplyLoginClickListener implements View.OnClickListener
{
    final CompleteApply activity;

    CompleteApplyLoginClickListener(CompleteApply activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, LoginActivity.class);
        this.activity.startActivity(intent);
        // finish() takes CompleteApply off the back stack, so Back from the login screen does not
        // reopen it.
        this.activity.finish();
    }
}
