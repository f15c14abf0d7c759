/*
 * Recomputes the register button's enabled state on each toggle of the agreement checkbox;
 * isChecked goes unused because updateRegisterButton reads the checkbox itself.
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.widget.CompoundButton;

class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
    final RegisterAccountActivity activity;

    AgreementCheckListener(RegisterAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        activity.updateRegisterButton();
    }
}
