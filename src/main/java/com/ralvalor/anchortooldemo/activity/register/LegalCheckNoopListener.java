/*
 * Checked-change listener for the legal checkbox whose callback does nothing; it only holds the
 * RegisterAccountActivity reference.
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.widget.CompoundButton;

class LegalCheckNoopListener implements CompoundButton.OnCheckedChangeListener {
    final RegisterAccountActivity activity;

    LegalCheckNoopListener(RegisterAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // 空实现
    }
}
