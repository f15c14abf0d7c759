/*
 * Routes clicks on the live-start screen, by view id, to the StartLiveActivity it wraps: the cover
 * popup and its gallery and camera pickers, the share popup, the advanced-settings panel, and the
 * start and stop live flows. The start path passes several gates in a fixed order (OS version,
 * screen-capture support, runtime permissions, avatar loading, apply status) and returns at the
 * first that fails. The stop path uses the static StartLiveActivity.liveActive flag to block a
 * second close request until a response handler clears it.
 */
package com.ralvalor.anchortooldemo;

import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.floatingbar.FloatingBarHelper;
import com.ralvalor.anchortooldemo.screenrecorder.ScreenRecorder;
import com.ralvalor.anchortooldemo.utils.LogUtil;
import com.ralvalor.anchortooldemo.utils.PermissionHelper;

import java.util.ArrayList;

class ActivityClickListener implements View.OnClickListener {
    final StartLiveActivity activity;

    ActivityClickListener(final StartLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
                activity.coverPopup.dismiss();
                break;
            case R.id.bt_takePicture:
                LogUtil.logPrefixed("StartLiveActivity", "photo gallery!");
                Intent photoPicker = new Intent();
                photoPicker.setType("image/*");
                photoPicker.setAction(Intent.ACTION_GET_CONTENT);
                // Android hands request code 1002 back to the activity's result callback, which is
                // how the gallery pick is told apart from the camera capture (1001).
                activity.startActivityForResult(photoPicker, 1002);
                break;
            case R.id.bt_takePhoto:
                activity.coverPopup.dismiss();
                LogUtil.logPrefixed("StartLiveActivity", "take photo!");
                Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                activity.startActivityForResult(getImageByCamera, 1001);
                break;
            case R.id.anchor_avatar:
                // The cover popup is built on first use, so later clicks reuse the same instance.
                if (null == activity.coverPopup) {
                    activity.initCoverPopup();
                }
                activity.coverPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.iv_share:
                LogUtil.logDebug("StartLiveActivity", "click share");
                // The share topic is read from the title field on each click, so the share text
                // always matches the title as currently typed.
                activity.shareFragment.setTopic(activity.titleEdit.getText().toString());
                activity.sharePopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.rb_custom_rtmp:
                // Clicking the custom RTMP option toggles the advanced panel;
                // ResolutionCheckedListener hides it when any other clarity option is checked.
                if (activity.advancedSettings.isShown()) {
                    activity.advancedSettings.setVisibility(View.GONE);
                } else {
                    activity.advancedSettings.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.start_live:
                /*
                 * 开始直播
                 */
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // liveType 1 is screen live, set by OptionCheckedListener; it also needs API
                    // 19 and, where ScreenRecorder reports it, a rooted device.
                    if (activity.liveType == 1) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            Toast.makeText(activity, "录屏功能需升级到4.4版本", Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            if (ScreenRecorder.requiresRoot() && !AnchorToolApplication.isRooted()) {
                                Toast.makeText(activity, "录屏功能需要Root权限", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    }

                    // Missing permissions are requested with code 3 and the click ends there, so
                    // the user must press start again after granting them.
                    if (PermissionHelper.needsRuntimePermissions()) {
                        ArrayList<String> permissions = PermissionHelper.getMissingPermissions(activity, activity.liveType);
                        if (permissions.size() > 0) {
                            activity.requestPermissions(permissions.toArray(new String[0]), 3);
                            return;
                        }
                    }

                    // While the avatar is still loading the click does nothing at all, with no
                    // message shown.
                    if (!activity.avatarLoading.get()) {
                        // Only apply status 1 or 3 may go live; any other status, including 4 set
                        // by LiveStatusResponseHandler for error -1005, shows the apply dialog for
                        // that status.
                        if (activity.applyStatus == 3 || activity.applyStatus == 1) {
                            if (activity.wantsLive) {
                                activity.startLive();
                            } else {
                                activity.showPortraitAvatarTip();
                            }
                        } else {
                            // 其他状态继续弹窗提示
                            activity.showApplyDialog(activity.applyStatus);
                        }
                    }
                } else {
                    Toast.makeText(activity, "系统版本低于4.3请升级", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.stop_live:
                /*
                 * 停止直播
                 */
                if (!StartLiveActivity.liveActive) {
                    StartLiveActivity.liveActive = true;
                    activity.showProgress(activity.getString(R.string.progress_close_liveroom));
                    activity.stopLive();
                }

                // Screen recording and the floating bar are torn down on every stop click, even
                // when the close request above was skipped.
                if (activity.liveType == 1 && activity.screenRecorder != null) {
                    ScreenRecorder.stopRecording();
                }

                FloatingBarHelper.teardown();
                break;
        }
    }
}
