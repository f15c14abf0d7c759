/*
 * Saves the clarity choice when one of four radio buttons spread over two groups is checked. The
 * handler keeps one choice across both groups by clearing the other group, and hides the advanced
 * panel for any choice other than custom RTMP.
 */
package com.ralvalor.anchortooldemo;

import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.example.anchortooldemo.R;

class ResolutionCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final StartLiveActivity activity;

    ResolutionCheckedListener(final StartLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecked events are ignored, so the uncheck that clearCheck fires on the other group
        // does nothing here.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.rb_sd:
                    // Checking sd or hd clears clarityTwoRadioGroup, and checking shd or custom
                    // RTMP clears clarityRadioGroup.
                    activity.clarityTwoRadioGroup.clearCheck();
                    Log.d("StartLiveActivity", "mRBCheckedChangeListener rb_sd");
                    AppSettings.getInstance().setDefinition("sd");
                    AppSettings.getInstance().setCustomFlag(false);
                    break;
                case R.id.rb_hd:
                    Log.d("StartLiveActivity", "mRBCheckedChangeListener rb_hd");
                    activity.clarityTwoRadioGroup.clearCheck();
                    AppSettings.getInstance().setDefinition("hd");
                    AppSettings.getInstance().setCustomFlag(false);
                    break;
                case R.id.rb_shd:
                    Log.d("StartLiveActivity", "mRBCheckedChangeListener rb_shd");
                    activity.clarityRadioGroup.clearCheck();
                    AppSettings.getInstance().setDefinition("shd");
                    AppSettings.getInstance().setCustomFlag(false);
                    break;
                case R.id.rb_custom_rtmp:
                    Log.d("StartLiveActivity", "mRBCheckedChangeListener rb_custom_rtmp");
                    activity.clarityRadioGroup.clearCheck();
                    // Custom RTMP sets only the custom flag and keeps the last stored definition.
                    AppSettings.getInstance().setCustomFlag(true);
                    break;
            }
            if (R.id.rb_custom_rtmp != buttonView.getId()) {
                if (activity.advancedSettings.isShown()) {
                    activity.advancedSettings.setVisibility(View.GONE);
                }
            }
        }
    }
}
