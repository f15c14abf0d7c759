/*
 * Maps the gender radio group onto CompleteMaterialActivity.gender: the man button stores 2 and
 * the woman button stores 1. Other ids, such as -1 after the group is cleared, keep the last
 * value.
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.widget.RadioGroup;

import com.example.anchortooldemo.R;

class GenderCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final CompleteMaterialActivity activity;

    GenderCheckedListener(CompleteMaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        int selected = radioGroup.getCheckedRadioButtonId();
        if (selected == R.id.anchor_gender_man) {
            activity.gender = 2;
            return;
        }
        if (selected == R.id.anchor_gender_woman) {
            activity.gender = 1;
        }
    }
}
