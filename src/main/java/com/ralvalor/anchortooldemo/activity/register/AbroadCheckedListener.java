/*
 * Turns the abroad radio group's selection into CompleteMaterialActivity.isAbroad: the yes button
 * stores 1 and the no button stores 0. Any other checked id, such as -1 after the group is
 * cleared, keeps the previous value.
 */
package com.ralvalor.anchortooldemo.activity.register;

import android.widget.RadioGroup;

import com.example.anchortooldemo.R;

/**
 * 是否境外的监听器
 */
class AbroadCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final CompleteMaterialActivity activity;

    AbroadCheckedListener(CompleteMaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        int selected = radioGroup.getCheckedRadioButtonId();
        if (selected == R.id.anchor_abroad_yes) {
            activity.isAbroad = 1;
            return;
        }
        if (selected == R.id.anchor_abroad_no) {
            activity.isAbroad = 0;
        }
    }
}
