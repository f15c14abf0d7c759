/*
 * Keeps the BindPhoneActivity passed at construction so that a click, delivered on the main
 * thread, can run that activity's binding submission.
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.view.View;

class BindPhoneClickListener implements View.OnClickListener {
    final BindPhoneActivity activity;

    BindPhoneClickListener(BindPhoneActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(View v) {
        // Delegates the click to BindPhoneActivity.submitBinding.
        activity.submitBinding();
    }
}
