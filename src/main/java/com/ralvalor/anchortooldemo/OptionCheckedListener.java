/*
 * Saves the choices from three radio groups, picked by group id, to AppSettings and the activity:
 * screen orientation, live type (screen or camera), and hard or soft encoding. Changing the live
 * type also sets liveType and calls restoreClarityChecked.
 */
package com.ralvalor.anchortooldemo;

import android.widget.RadioGroup;

import com.example.anchortooldemo.R;

class OptionCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final StartLiveActivity activity;

    OptionCheckedListener(final StartLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.rg_screen_orientation:
                // A checkedId of -1, as RadioGroup reports after clearCheck, matches no case, so
                // the stored setting stays unchanged.
                switch (checkedId) {
                    case R.id.rb_landscape:
                        AppSettings.getInstance().setScreen("hScreen");
                        break;
                    case R.id.rb_portrait:
                        AppSettings.getInstance().setScreen("vScreen");
                        break;
                }
                break;
            case R.id.rg_live_type:
                switch (checkedId) {
                    // Screen live is liveType 1, which disables the custom RTMP option;
                    // ActivityClickListener uses it to require KitKat and root, and
                    // StartLiveResponseHandler uses it to pick screen capture.
                    case R.id.rb_game_live:
                        activity.customRtmpRadio.setEnabled(false);
                        AppSettings.getInstance().setLiveWay("screen");
                        activity.liveType = 1;
                        activity.restoreClarityChecked();
                        break;
                    // Camera live is liveType 2 and turns the custom RTMP option back on;
                    // StartLiveResponseHandler then opens camera streaming.
                    case R.id.rb_outdoor_live:
                        AppSettings.getInstance().setLiveWay("camera");
                        activity.liveType = 2;
                        activity.customRtmpRadio.setEnabled(true);
                        activity.restoreClarityChecked();
                        break;
                }
                break;
            case R.id.code_RadioGroup:
                switch (checkedId) {
                    // The field and the handcoded setting always hold the same value: true for
                    // hand_rb, false for soft_rb.
                    case R.id.hand_rb:
                        activity.handcoded = true;
                        AppSettings.getInstance().setHandcoded(activity.handcoded);
                        break;
                    case R.id.soft_rb:
                        activity.handcoded = false;
                        AppSettings.getInstance().setHandcoded(activity.handcoded);
                        break;
                }
                break;
        }
    }

}
