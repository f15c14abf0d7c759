/*
 * Leaves the CompleteApply screen for StartLiveActivity.
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.content.Intent;
import android.view.View;

import com.ralvalor.anchortooldemo.StartLiveActivity;

class CompleteApplyStartLiveClickListener implements View.OnClickListener
{
    final CompleteApply activity;

    CompleteApplyStartLiveClickListener(CompleteApply activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, StartLiveActivity.class);
        this.activity.startActivity(intent);
        // finish() takes CompleteApply off the back stack, so Back from the live screen skips it.
        this.activity.finish();
    }
}
