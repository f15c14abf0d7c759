/*
 * Moves from NotBindActivity to BindPhoneActivity, finishing the current screen after starting the
 * next so the not-bind screen does not stay on the back stack.
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.content.Intent;
import android.view.View;

class NotBindNextListener implements View.OnClickListener {
    final NotBindActivity activity;

    NotBindNextListener(NotBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
