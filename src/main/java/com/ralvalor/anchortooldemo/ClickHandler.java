/*
 * One click listener shared by several views of LiveStreamingActivity, which picks the action by
 * view id. The actions are toggling the chat list, opening the settings and beauty popups,
 * flipping the mirror setting, resetting beauty levels, showing the upgrade dialog, and leaving
 * with RESULT_OK. Any other id is ignored.
 */
package com.ralvalor.anchortooldemo;

import android.view.Gravity;
import android.view.View;

import com.example.anchortooldemo.R;

/**
 * Clicks of the live screen's buttons and of the settings and beauty popups' rows.
 */
class ClickHandler implements View.OnClickListener {
    final LiveStreamingActivity activity;

    ClickHandler(LiveStreamingActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // Looked up on every click to serve as the anchor for showing the beauty popup.
        View root = activity.findViewById(R.id.lv_layout);
        switch (v.getId()) {
            case R.id.iv_message_switch:
                // Each click flips both the list's visibility and the switch icon, so the two stay
                // in step.
                boolean shown = activity.chatListView.getVisibility() == View.VISIBLE;
                activity.chatListView.setVisibility(shown ? View.GONE : View.VISIBLE);
                activity.messageSwitchIcon.setImageResource(shown ? R.drawable.ic_barrage_turnoff : R.drawable.ic_barrage_normal);
                break;
            case R.id.iv_settings:
                activity.cameraSettingsPopup.showAsDropDown(v);
                break;
            case R.id.rl_beauty:
                // The settings popup closes before the beauty popup opens, so only one is shown.
                // The beauty popup sits at the bottom in portrait mode and at the right otherwise.
                activity.cameraSettingsPopup.dismiss();
                activity.showBeautifyPopup();
                activity.beautifyPopup.showAtLocation(root, activity.portraitMode ? Gravity.BOTTOM : Gravity.RIGHT, 0, 0);
                break;
            case R.id.rl_mirror:
                // Only the saved setting is flipped here.
                AppSettings.getInstance().setSwitchMirror(!AppSettings.getInstance().isSwitchMirror());
                break;
            case R.id.bt_reset:
                activity.resetBeautyLevels();
                break;
            case R.id.iv_fireworks:
                activity.showUpgradeDialog();
                break;
            case R.id.bt_back:
                activity.setResult(LiveStreamingActivity.RESULT_OK);
                activity.finish();
                break;
            default:
                break;
        }
    }
}
