/*
 * Leaves the phone-binding form for NotBindActivity by starting that screen and then finishing
 * BindPhoneActivity, so going back from NotBindActivity skips the form.
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.content.Intent;
import android.view.View;

class BindPhoneNotBindClickListener implements View.OnClickListener {
    final BindPhoneActivity activity;

    BindPhoneNotBindClickListener(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, NotBindActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
