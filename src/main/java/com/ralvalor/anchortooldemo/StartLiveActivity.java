/*
 * Drives the screen for starting and stopping a live broadcast. It restores saved broadcast
 * options into radio groups and spinners, sends room, avatar and live-state requests through
 * ProxyHttpClient, and hands each reply to a separate handler class that calls back into the
 * package-private methods here. startLive asks for a room, and beginScreenCapture asks for overlay
 * and capture permission, leading through onActivityResult to startScreenRecord, which builds a
 * ScreenRecorder and opens the living screen. The static liveMode and liveActive are shared across
 * instances; they set which button shows and whether a start request is already running. Request
 * codes tie each startActivityForResult call to its branch in onActivityResult.
 */
package com.ralvalor.anchortooldemo;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.anchortooldemo.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.ralvalor.anchortooldemo.activity.GameLivingActivity;
import com.ralvalor.anchortooldemo.activity.PictureCropperActivity;
import com.ralvalor.anchortooldemo.activity.SuperActivity;
import com.ralvalor.anchortooldemo.bean.HotsBD;
import com.ralvalor.anchortooldemo.fragment.ShareFragment;
import com.ralvalor.anchortooldemo.fragment.SideBarFragment;
import com.ralvalor.anchortooldemo.customview.AlertDialogBuilder;
import com.ralvalor.anchortooldemo.floatingbar.FloatingBarHelper;
import com.ralvalor.anchortooldemo.screenrecorder.ScreenRecorder;
import com.ralvalor.anchortooldemo.utils.ApiUrls;
import com.ralvalor.anchortooldemo.utils.AppInitializer;
import com.ralvalor.anchortooldemo.utils.CrashReporter;
import com.ralvalor.anchortooldemo.utils.LogUtil;
import com.ralvalor.anchortooldemo.utils.PermissionHelper;
import com.ralvalor.anchortooldemo.utils.ProxyHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 发起直播界面
 */
public class StartLiveActivity extends SuperActivity implements IWeiboHandler.Response {
    /**
     * Static, so it outlives this instance. startLive sets it to block a second room request while
     * one is pending, and onResume clears it.
     */
    public static boolean liveActive;
    /**
     * A value of 1 shows only the start button and 2 only the stop button; any other value hides
     * both. Being static, a recreated activity gets the same button back in onResume.
     */
    public static int liveMode = 1;
    private final int pickImageRequest = 1001;

    private final int cropPictureRequest = 1002;

    private final int cropPictureResultRequest = 1003;

    private final int cropImageResultRequest = 1004;

    /**
     * The default 0 is the mode that makes showApplyDialog show the applying text with a sure
     * button.
     */
    int applyStatus = 0;
    ActivityHandler activityHandler;
    private Spinner rateSpinner, resolutionSpinner;
    private TextView codeVersionText;
    private RadioGroup codeRadioGroup, liveTypeRadioGroup, orientationRadioGroup;
    RadioGroup clarityRadioGroup;
    RadioGroup clarityTwoRadioGroup;
    private AnchorInfo anchorInfo;
    private Button startLiveButton;
    ScreenRecorder screenRecorder;
    private RadioButton sdRadio, hdRadio, shdRadio;
    int liveType = 2;
    private ImageView shareIcon;
    private DrawerLayout drawerLayout;
    private FrameLayout sideBarContainer;
    ShareFragment shareFragment;
    PopupWindow sharePopup;
    PopupWindow coverPopup;
    SimpleDraweeView anchorAvatar;
    EditText titleEdit;
    LinearLayout advancedSettings;
    TextView coverUploadText;
    Button stopLiveButton;
    RadioButton customRtmpRadio;
    /**
     * Listens for the "live_state_changed" broadcast. It is registered in initViews and
     * unregistered in onDestroy, so each created instance must reach onDestroy once.
     */
    private BroadcastReceiver liveStateReceiver = new LiveStateReceiver(this);
    /**
     * Each preset holds width, height and bit rate in that order, read by startScreenRecord as
     * param[0], param[1] and param[2]. getResolutionSize returns these arrays themselves, not
     * copies.
     */
    private final int[] sdParams = new int[]{960, 540, 800000};
    private final int[] hdParams = new int[]{960, 540, 1200000};
    private final int[] shdParams = new int[]{1280, 720, 1800000};
    private MediaProjectionManager mediaProjectionManager;
    private ProgressDialog progressDialog;
    int rateIndex = 0, resolutionIndex = 0;
    View.OnClickListener clickListener = new ActivityClickListener(this);
    TextWatcher titleWatcher = new TitleLengthWatcher(this);
    /**
     * Set by startLive, so that once permissions are granted, onRequestPermissionsResult retries
     * the start instead of showing the avatar tip. Nothing in this class sets it back to false.
     */
    boolean wantsLive = false;
    /**
     * Set to true in loadAnchorAvatar before each avatar request; nothing in this class sets it
     * back to false.
     */
    AtomicBoolean avatarLoading = new AtomicBoolean();
    boolean handcoded = true;
    SideBarFragment sideBarFragment;
    /**
     * 选择图片
     */
    private final int pickImageRequestCode = 1001;
    /**
     * 裁切图片
     */
    private final int cropImageRequestCode = 1002;
    /**
     * Shared by the three clarity radios and the custom RTMP radio. It is bound only in
     * bindListeners, after initSettings, so the first restore of checked state does not trigger
     * it.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new ResolutionCheckedListener(this);
    /**
     * One listener serves the encoder, live-type and orientation groups; it receives the group
     * that changed as its first argument.
     */
    private RadioGroup.OnCheckedChangeListener groupCheckListener = new OptionCheckedListener(this);

    /**
     * Static bridge that lets other classes in the package reach the private setLiveMode through
     * an activity reference.
     */
    static void setLiveState(StartLiveActivity activity, int mode) {
        activity.setLiveMode(mode);
    }

    private void setLiveMode(int mode) {
        // Example: mode 2 makes start false and stop true, so the start button is disabled and
        // gone while the stop button is enabled and visible.
        boolean start = mode == 1;
        boolean stop = mode == 2;

        // Written before the buttons change, so the static value always matches what is shown,
        // including values other than 1 or 2, which leave both buttons hidden.
        liveMode = mode;

        startLiveButton.setEnabled(start);
        startLiveButton.setVisibility(start ? View.VISIBLE : View.GONE);

        stopLiveButton.setEnabled(stop);
        stopLiveButton.setVisibility(stop ? View.VISIBLE : View.GONE);
    }

    private void startScreenRecord(int resultCode, Intent data) {
        // Reads the saved definition on every call. "hd" yields 960 by 540 at 1200000 bit/s, and
        // any unknown value falls back to the sd preset.
        int[] param = getResolutionSize(AppSettings.getInstance().getDefinition());
        int width = param[0];
        int height = param[1];
        int bitRate = param[2];

        // Without a full RTMP URL there is nowhere to push the stream, so the method shows a toast
        // and stops before any recorder is created.
        if (anchorInfo == null || TextUtils.isEmpty(anchorInfo.fullRtmpUrl)) {
            Toast.makeText(this, getString(R.string.err_valid_rtmpurl), Toast.LENGTH_SHORT).show();
            return;
        }
        String fullRtmpUrl = anchorInfo.fullRtmpUrl;

        boolean useMediaCodec = ScreenRecorder.supportsMediaProjection();

        // The projection path needs the permission result from the capture intent started under
        // request code 1. The other path passes a null projection and gives the recorder the app's
        // native library directory instead.
        if (useMediaCodec) {
            MediaProjection mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
            // A null projection leaves screenRecorder unchanged, and no living screen is opened.
            if (mediaProjection == null) {
                Log.e("StartLiveActivity", "media projection is null");
                return;
            }
            screenRecorder = new ScreenRecorder(this, width, height, bitRate, 1, mediaProjection, fullRtmpUrl);
        } else {
            ApplicationInfo applicationInfo = this.getApplicationContext().getApplicationInfo();
            screenRecorder = new ScreenRecorder(this, width, height, bitRate, 1, null, fullRtmpUrl);
            screenRecorder.setNativeLibraryDir(applicationInfo.nativeLibraryDir);
        }

        // The recorder is started before GameLivingActivity is launched, so the living screen
        // opens only after start has been called.
        screenRecorder.start();

        Toast.makeText(this, getString(R.string.start_record_screen), Toast.LENGTH_SHORT).show();

        startActivity(new Intent(this, GameLivingActivity.class));
    }

    /**
     * Does nothing until initSideBar has created the fragment.
     */
    void updateSideBar(HotsBD hotsBD, String anchorName) {
        if (null != sideBarFragment) {
            sideBarFragment.updateLevelInfo(hotsBD, anchorName);
        }
    }

    /**
     * Compares with equals called on the literal, so a null resolution also falls through to the
     * sd preset instead of throwing.
     */
    private int[] getResolutionSize(String resolution) {
        if ("shd".equals(resolution)) {
            return shdParams;
        } else if ("hd".equals(resolution)) {
            return hdParams;
        } else {
            return sdParams;
        }
    }

    /**
     * Weibo share responses passed in from onNewIntent end here, and no result is acted on.
     */
    @Override
    public void onResponse(BaseResponse baseResponse) {

    }

    /**
     * A message of -1 means no message, so callers can pass it to skip the dialog.
     */
    void showErrorDialog(int message) {
        if (message != -1) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setTitle("提示").setMessage(message).setPositiveButton(R.string.sure, null).create().show();
        }
    }

    /**
     * Each call makes a new dialog and drops the reference to any earlier one, so dismissProgress
     * can close only the latest. The user cannot cancel it.
     */
    void showProgress(String msg) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Mode 4 shows the applied text, and mode 0 shows the applying text with a sure button. Any
     * other mode keeps the default text with the apply button. The chosen button text is also
     * passed to MaterialPromptListener.
     */
    void showApplyDialog(int mode) {
        int message = R.string.anchor_apply;
        int content = R.string.apply_dialog_title;
        if (mode == 4) {
            content = R.string.apply_dialog_content_applied;
        } else if (mode == 0) {
            content = R.string.apply_dialog_content_applying;
            message = R.string.sure;
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.apply_dialog_title).setMessage(content).setPositiveButton(message, new MaterialPromptListener(this, message)).setNegativeButton(R.string.cancel, new ApplyDialogCancelListener(this)).create().show();
    }

    /**
     * Both crop screens are asked for a 720-pixel base64 image, which matches the img_720_720
     * field name sent here.
     */
    private void uploadAvatar(String base64) {
        String uploadAvatarUrl = ApiUrls.avatarUploadUrl();
        RequestParams params = new RequestParams();
        params.add("img_720_720", base64);
        ProxyHttpClient.post(uploadAvatarUrl, params, new AvatarResponseHandler(this));
    }

    /**
     * 查询直播地址状态
     */
    final void queryLiveStatus(String rtmpFinalUrl) {
        // The GET is sent to the RTMP URL itself, and the handler is given the same URL.
        ProxyHttpClient.get(rtmpFinalUrl, new PublishUrlResponseHandler(this, rtmpFinalUrl));
    }

    final void showRootPermissionTip() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle("权限提示").setMessage("Android 4.4 版本录屏需要Root权限，请确认示例助手已获得Root权限！").setPositiveButton(R.string.sure, null).create().show();
    }

    /**
     * Order matters: initRadioViews finds the views before initSettings writes to them, and
     * listeners are bound last so that restoring settings does not fire them.
     */
    private void initViews() {
        titleEdit = (EditText) findViewById(R.id.et_live_title);
        startLiveButton = (Button) findViewById(R.id.start_live);

        stopLiveButton = (Button) findViewById(R.id.stop_live);
        stopLiveButton.setOnClickListener(clickListener);

        // initSettings reads anchorInfo again; both reads come from AnchorToolApplication.
        anchorInfo = AnchorToolApplication.getAnchorInfo();

        shareIcon = (ImageView) findViewById(R.id.iv_share);

        titleEdit.addTextChangedListener(titleWatcher);

        // mediaProjectionManager stays null on devices without projection support, where
        // beginScreenCapture uses the root path instead.
        boolean useMediaCodec = ScreenRecorder.supportsMediaProjection();
        if (useMediaCodec) {
            mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
        anchorAvatar = (SimpleDraweeView) findViewById(R.id.anchor_avatar);
        initRadioViews();
        initSettings();

        initSharePopup();
        bindListeners();

        // Paired with the unregisterReceiver call in onDestroy.
        IntentFilter updateLiveStateFilter = new IntentFilter();
        updateLiveStateFilter.addAction("live_state_changed");
        registerReceiver(liveStateReceiver, updateLiveStateFilter);
    }

    private void initRadioViews() {
        codeRadioGroup = (RadioGroup) findViewById(R.id.code_RadioGroup);
        clarityRadioGroup = (RadioGroup) findViewById(R.id.rg_clarity);
        clarityTwoRadioGroup = (RadioGroup) findViewById(R.id.rg_clarity_two);
        liveTypeRadioGroup = (RadioGroup) findViewById(R.id.rg_live_type);
        orientationRadioGroup = (RadioGroup) findViewById(R.id.rg_screen_orientation);
        customRtmpRadio = (RadioButton) findViewById(R.id.rb_custom_rtmp);
        sdRadio = (RadioButton) findViewById(R.id.rb_sd);
        hdRadio = (RadioButton) findViewById(R.id.rb_hd);
        shdRadio = (RadioButton) findViewById(R.id.rb_shd);
        rateSpinner = (Spinner) findViewById(R.id.rateSpinner);
        resolutionSpinner = (Spinner) findViewById(R.id.resolutionSpinner);
        advancedSettings = (LinearLayout) findViewById(R.id.advancedSettings);
        drawerLayout = (DrawerLayout) findViewById(R.id.dl_left);
        sideBarContainer = (FrameLayout) findViewById(R.id.fl_sidebar);
        codeVersionText = (TextView) findViewById(R.id.codeVersion);
        coverUploadText = (TextView) findViewById(R.id.tv_uploadCover);
    }

    private void initSettings() {
        anchorInfo = AnchorToolApplication.getAnchorInfo();
        // Child 0 of each group is the horizontal or screen option and child 1 the other, so the
        // layout order of these radios must match these indices. Example: liveWay "screen" checks
        // child 0, sets liveType to 1 and disables the custom RTMP choice.
        if (AppSettings.getInstance().getScreen().equals("hScreen")) {
            ((RadioButton) orientationRadioGroup.getChildAt(0)).setChecked(true);
        } else {
            ((RadioButton) orientationRadioGroup.getChildAt(1)).setChecked(true);
        }
        if (AppSettings.getInstance().getLiveWay().equals("screen")) {
            ((RadioButton) liveTypeRadioGroup.getChildAt(0)).setChecked(true);
            customRtmpRadio.setEnabled(false);
            liveType = 1;
        } else {
            ((RadioButton) liveTypeRadioGroup.getChildAt(1)).setChecked(true);
            liveType = 2;
            customRtmpRadio.setEnabled(true);
        }
        restoreClarityChecked();
        // A value of -1 means no level was saved, and the spinners then default to positions 7 and
        // 3, which must exist in their adapters.
        if (AppSettings.getInstance().getRateLevel() != -1) {
            rateSpinner.setSelection(AppSettings.getInstance().getRateLevel(), true);
        } else {
            rateSpinner.setSelection(7, true);
        }
        if (AppSettings.getInstance().getResolutionLevel() != -1) {
            resolutionSpinner.setSelection(AppSettings.getInstance().getResolutionLevel(), true);
        } else {
            resolutionSpinner.setSelection(3, true);
        }

        codeVersionText.setText(AppInitializer.codeVersion);
        // ActivityHandler is created only after all views and saved settings are in place.
        activityHandler = new ActivityHandler(this);
    }

    /**
     * Runs after initSettings, but onResume calls restoreClarityChecked again once these listeners
     * are bound, so those later checks do reach them.
     */
    private void bindListeners() {
        codeRadioGroup.setOnCheckedChangeListener(groupCheckListener);
        liveTypeRadioGroup.setOnCheckedChangeListener(groupCheckListener);
        orientationRadioGroup.setOnCheckedChangeListener(groupCheckListener);

        sdRadio.setOnCheckedChangeListener(checkedChangeListener);
        shdRadio.setOnCheckedChangeListener(checkedChangeListener);
        hdRadio.setOnCheckedChangeListener(checkedChangeListener);
        customRtmpRadio.setOnCheckedChangeListener(checkedChangeListener);
        customRtmpRadio.setOnClickListener(clickListener);

        rateSpinner.setOnItemSelectedListener(new RateSpinnerListener(this));
        resolutionSpinner.setOnItemSelectedListener(new ResolutionSpinnerListener(this));

        anchorAvatar.setOnClickListener(clickListener);
        shareIcon.setOnClickListener(clickListener);
        startLiveButton.setOnClickListener(clickListener);
    }

    private void restoreTitle() {
        String backupTitle = AppSettings.getInstance().getLiveRoomTitle();
        // getLiveRoomTitle must not return null here, because isEmpty would throw.
        if (!backupTitle.isEmpty()) {
            titleEdit.setText(backupTitle);
        }
        // The avatar load is chained here so it runs after initViews has found anchorAvatar and
        // read anchorInfo.
        loadAnchorAvatar(anchorAvatar);
    }

    final void stopLive() {
        LogUtil.logDebug("StartLiveActivity", "stopLive start!");
        String url = ApiUrls.stopLiveUrl();
        RequestParams params = new RequestParams();
        // Sends only source "web"; the reply goes to LiveRequestResponseHandler.
        params.put("source", "web");
        ProxyHttpClient.post(url, params, new LiveRequestResponseHandler(this));
    }

    /**
     * 请求创建房间
     */
    final void startLive() {
        // wantsLive is set even when a request is already pending, so a later permission grant
        // still leads to a start.
        wantsLive = true;
        // liveActive blocks repeat taps while the room request is running. Example: a second tap
        // before onResume resets it sends nothing and opens no second progress dialog.
        if (!liveActive) {
            liveActive = true;
            showProgress(getString(R.string.progress_open_liveroom));
            String createRoomUrl = ApiUrls.startLiveUrl();
            RequestParams params = new RequestParams();
            params.put("source", "web");
            String appMode = AppSettings.getInstance().getScreen();
            // Only the exact value "vScreen" sends verscr 1; "hScreen" or any other value sends 0.
            if ("vScreen".equals(appMode)) {
                params.put("verscr", "1");
            } else {
                params.put("verscr", "0");
            }
            ProxyHttpClient.getWithParams(createRoomUrl, params, new CreateLiveRoomResponseHandler(this, this));
        }
    }

    final void dismissProgress() {
        // The isShowing check makes a second call, or a call before showProgress, do nothing.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void requestOverlayPermission() {
        Intent requestOverlayIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        requestOverlayIntent.setData(Uri.parse("package:" + getPackageName()));
        // Request 1007 brings the user back into onActivityResult, which sets up the floating bar
        // if the permission was granted and then asks for screen capture.
        startActivityForResult(requestOverlayIntent, 1007);

    }

    private void initSideBar() {
        sideBarFragment = new SideBarFragment();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replacing the container with the tag "SideFragment" keeps a single side-bar fragment in
        // fl_sidebar. Because commit runs asynchronously, sideBarFragment exists before it is
        // attached.
        fragmentTransaction.replace(R.id.fl_sidebar, sideBarFragment, "SideFragment");
        fragmentTransaction.commit();
    }

    private void initSharePopup() {
        View sharePopupLayout = LayoutInflater.from(this).inflate(R.layout.share_popupwindow_layout, null);
        // The share fragment is looked up in the activity's own layout, not in the inflated popup
        // layout.
        shareFragment = (ShareFragment) getFragmentManager().findFragmentById(R.id.fl_shareLayout);
        sharePopup = new PopupWindow(sharePopupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        sharePopup.setContentView(sharePopupLayout);
        sharePopup.setOutsideTouchable(true);
        // A background drawable lets the popup close on outside touches on older platform
        // versions.
        sharePopup.setBackgroundDrawable(new BitmapDrawable());
        sharePopup.setFocusable(true);
        sharePopup.setTouchable(true);
    }

    private void loadRoomInfo() {
        // Reads the room id from the application-wide anchor info, not from the anchorInfo field.
        String url = ApiUrls.roomIdUrl(AnchorToolApplication.getAnchorInfo().roomId);
        ProxyHttpClient.get(url, new HotsResponseHandler(this, this));
    }

    final void showPortraitAvatarTip() {
        new AlertDialogBuilder(this).setMessage("竖屏模式下，为了更好的体验，请重新上传头像").setPositiveButton("更换", new ChangeAvatarListener(this)).setNegativeButton("取消", new DismissClickListener(this)).create().show();
    }

    /**
     * Repeats startLive's room request with the same parameters, but without the liveActive guard
     * or the progress dialog, and hands the reply to the reconnect handler.
     */
    private void refreshLiveRoom() {
        String createRoomUrl = ApiUrls.startLiveUrl();
        RequestParams params = new RequestParams();
        params.put("source", "web");
        String appMode = AppSettings.getInstance().getScreen();
        if ("vScreen".equals(appMode)) {
            params.put("verscr", "1");
        } else {
            params.put("verscr", "0");
        }
        ProxyHttpClient.getWithParams(createRoomUrl, params, new ReconnectLivingResponseHandler(this));
    }

    /**
     * 恢复清晰度设置状态
     */
    final void restoreClarityChecked() {
        // Child 0 of the encoder group is the handcoded choice.
        if (AppSettings.getInstance().isHandcoded()) {
            ((RadioButton) codeRadioGroup.getChildAt(0)).setChecked(true);
        } else {
            ((RadioButton) codeRadioGroup.getChildAt(1)).setChecked(true);
        }
        Log.d("StartLiveActivity", "initClarityChecked getCustomFlag" + AppSettings.getInstance().isCustomFlag());
        Log.d("StartLiveActivity", "initClarityChecked getLiveWay" + !AppSettings.getInstance().getLiveWay().equals("screen"));
        // The custom RTMP choice is restored only for live ways other than "screen"; in screen
        // mode the code falls through to the saved definition.
        if (AppSettings.getInstance().isCustomFlag() && !AppSettings.getInstance().getLiveWay().equals("screen")) {
            ((RadioButton) findViewById(R.id.rb_custom_rtmp)).setChecked(true);
        } else {
            String lastFormat = AppSettings.getInstance().getDefinition();
            // After one clarity radio is checked, the other group is cleared: rg_clarity_two for
            // sd and hd, and rg_clarity for shd. Example: "shd" or any unknown value checks rb_shd
            // and clears rg_clarity.
            if (lastFormat.equals("sd")) {
                ((RadioButton) findViewById(R.id.rb_sd)).setChecked(true);
                clarityTwoRadioGroup.clearCheck();
            } else if (lastFormat.equals("hd")) {
                ((RadioButton) findViewById(R.id.rb_hd)).setChecked(true);
                clarityTwoRadioGroup.clearCheck();
            } else {
                ((RadioButton) findViewById(R.id.rb_shd)).setChecked(true);
                clarityRadioGroup.clearCheck();
            }
            // Advanced settings are hidden whenever a preset clarity is restored; the custom
            // branch leaves their visibility unchanged.
            advancedSettings.setVisibility(View.GONE);
        }
    }

    /**
     * All three controls in the cover popup share clickListener with the rest of the screen.
     */
    final void initCoverPopup() {
        View coverUploadLayout = LayoutInflater.from(this).inflate(R.layout.popupwindow_cover_layout, null, false);
        coverPopup = new PopupWindow(coverUploadLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        coverPopup.setContentView(coverUploadLayout);
        coverPopup.setTouchable(true);
        coverPopup.setOutsideTouchable(true);
        coverPopup.setBackgroundDrawable(new BitmapDrawable());
        coverUploadLayout.findViewById(R.id.tv_close).setOnClickListener(clickListener);
        coverUploadLayout.findViewById(R.id.bt_takePhoto).setOnClickListener(clickListener);
        coverUploadLayout.findViewById(R.id.bt_takePicture).setOnClickListener(clickListener);
    }

    final void openLiveStreaming() {
        // Request 102: the live screen answers RESULT_OK once the anchor has stopped the live there.
        startActivityForResult(new Intent(this, LiveStreamingActivity.class), 102);
    }

    final void beginScreenCapture() {
        // The floating chat bar needs overlay permission on Android 6.0 and later. If that
        // permission is missing, the method returns here and onActivityResult picks up under
        // request 1007.
        if ("on".equals(AppSettings.getInstance().getSwitchChat())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                requestOverlayPermission();
                return;
            }
            FloatingBarHelper.setup(getApplicationContext());
        }
        // With projection support, the system capture dialog answers under request code 1.
        // Otherwise recording starts directly only when root is available, and nothing happens
        // when it is not.
        boolean useMediaCodec = ScreenRecorder.supportsMediaProjection();
        if (useMediaCodec) {
            startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), 1);
        } else {
            boolean isRooted = ScreenRecorder.isRootAvailable();
            if (isRooted) {
                startScreenRecord(0, null);
            }
        }
    }

    private void loadConfig() {
        ProxyHttpClient.get(ApiUrls.liveStatusUrl(), new LiveStatusResponseHandler(this));
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void bringTasksToFront() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Every task whose base activity's short name contains this package string is moved to
            // the front, with home behind it.
            final String packageName = "com.ralvalor.anchortooldemo";
            ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
            // Passing Integer.MAX_VALUE asks for as many running tasks as the platform will
            // return.
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(Integer.MAX_VALUE);
            for (int i = 0; i < taskList.size(); i++) {
                ActivityManager.RunningTaskInfo task = taskList.get(i);
                if (task.baseActivity.toShortString().contains(packageName)) {
                    am.moveTaskToFront(task.id, ActivityManager.MOVE_TASK_WITH_HOME);
                }
            }
        }
    }

    public void loadAnchorAvatar(SimpleDraweeView avatar) {
        if (anchorInfo != null && !TextUtils.isEmpty(anchorInfo.anchorIcon)) {
            // "-sbig" is appended to the icon URL before loading, and no request is made when
            // anchorInfo or its icon is empty.
            String url = anchorInfo.anchorIcon + "-sbig";
            avatarLoading.set(true);
            AvatarLoadListener controllerListener = new AvatarLoadListener(this);
            avatar.setController(Fresco.newDraweeControllerBuilder().setControllerListener(controllerListener).setUri(Uri.parse(url)).build());
        }
    }

    public void requestOpenLive() {
        final String title = titleEdit.getText().toString();
        // An empty title shows a toast and sends nothing. Otherwise the title and gameId are
        // posted, and the handler also receives the title.
        if (!TextUtils.isEmpty(title)) {
            //请求开播
            String openLiveUrl = ApiUrls.openLiveUrl();
            RequestParams params = new RequestParams();
            params.put("title", title);
            params.put("gameId", AnchorToolApplication.getAnchorInfo().gameId);

            ProxyHttpClient.post(openLiveUrl, params, new StartLiveResponseHandler(this, title));
        } else {
            Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    public void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Uses request code 1001, which the pickImageRequestCode case in onActivityResult handles.
        startActivityForResult(intent, pickImageRequestCode);
    }

    public void showGuideOverlay() {
        View rootView = getWindow().getDecorView().findViewById(R.id.fl_root_view);
        if (rootView != null && !AppSettings.getInstance().isGuided()) {
            ViewParent parent = rootView.getParent();
            if (parent instanceof FrameLayout) {
                final FrameLayout frameLayout = (FrameLayout) parent;
                final View mGuideView = LayoutInflater.from(this).inflate(R.layout.guided_image_layout, null);
                mGuideView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mGuideView.setOnClickListener(new RemoveViewClickListener(this, frameLayout, mGuideView));
                frameLayout.addView(mGuideView);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logDebug("StartLiveActivity", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        // This switch and the request-code checks below run independently. Requests 1 and 1007 are
        // not in the switch, so each result reaches only one branch.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 102:
                    stopLive();
                    break;
                case pickImageRequestCode:
                    Uri tempImageUri = data.getData();
                    Intent intent = new Intent(this, PhotoCropperActivity.class);
                    // The picker may return no Uri; in that case its extras are forwarded to the
                    // cropper instead.
                    if (tempImageUri == null) {
                        intent.putExtras(data.getExtras());
                    } else {
                        intent.setData(tempImageUri);
                    }
                    // Both cropping paths ask for a base64 result of size 720, which the result
                    // cases pass to uploadAvatar.
                    intent.putExtra("base64", true);
                    intent.putExtra("size", 720);
                    startActivityForResult(intent, cropImageResultRequest);
                    break;
                case cropPictureRequest:
                    Uri uri = data.getData();
                    Intent intent2 = new Intent(this, PictureCropperActivity.class);
                    intent2.setData(uri);
                    intent2.putExtra("base64", true);
                    intent2.putExtra("size", 720);
                    startActivityForResult(intent2, cropPictureResultRequest);
                    break;
                case cropPictureResultRequest:
                    String base64 = data.getStringExtra("base64");
                    uploadAvatar(base64);
                    break;
                case cropImageResultRequest:
                    String s = data.getStringExtra("base64");
                    uploadAvatar(s);
                    break;
            }
        }
        // Request 1 is the screen capture dialog. A refusal is reported with code 3, and nothing
        // is recorded.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                startScreenRecord(resultCode, data);
            } else {
                CrashReporter.report(3);
            }
        } else if (requestCode == 1007) {
            // This branch ignores resultCode. The floating bar is set up only if permission is now
            // granted, but screen capture is requested either way.
            if (Settings.canDrawOverlays(this)) {
                FloatingBarHelper.setup(getApplicationContext());
            }
            startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), 1);
        }
    }

    @Override
    public void onBackPressed() {
        LogUtil.logDebug("StartLiveActivity", "onBackPressed :" + drawerLayout.isDrawerOpen(sideBarContainer));
        // A back press first closes an open side drawer; the default back handling runs only when
        // the drawer is closed.
        if (drawerLayout.isDrawerOpen(sideBarContainer)) {
            drawerLayout.closeDrawer(sideBarContainer);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs in this order: views and listeners, then the saved title and avatar, then the
        // side-bar fragment, then the room and status requests, and last the guide overlay on top.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_live);
        initViews();
        restoreTitle();
        initSideBar();
        loadRoomInfo();
        loadConfig();
        showGuideOverlay();
    }

    @Override
    protected void onDestroy() {
        LogUtil.logDebug("StartLiveActivity", "onDestroy");
        // Releases the static recorder state and the floating bar, and unregisters the receiver
        // registered in initViews.
        ScreenRecorder.release();
        unregisterReceiver(liveStateReceiver);
        FloatingBarHelper.teardown();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (drawerLayout.isDrawerOpen(sideBarContainer)) {
                onBackPressed();
                return true;
            }
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setTitle("退出主播工具").setMessage("确定退出主播工具？").setPositiveButton("确定", new ExitClickListener(this)).setNegativeButton("取消", new ExitDialogCancelListener(this));
            builder.create().show();
        }
        // super is never called. A back press closes an open side bar through onBackPressed and
        // returns true, or else opens the exit confirmation once per press; otherwise false.
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo returns share results through a new intent, which is passed to the Weibo API with
        // this activity as the response target.
        if (null != shareFragment) {
            shareFragment.getWeiboApi().handleWeiboResponse(intent, this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int lengths = grantResults.length;
        ArrayList<String> notGrantedPermissions = new ArrayList<>();
        switch (requestCode) {
            // The loop stops at the first denied permission that can no longer show a rationale
            // and hands off to PermissionHelper. Denials that can still show a rationale are only
            // collected, and that blocks any follow-up. An empty result, as when the request is
            // interrupted, counts as all granted.
            case 3:
                for (int i = 0; i < lengths; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        notGrantedPermissions.add(permissions[i]);
                        if (!shouldShowRequestPermissionRationale(permissions[i])) {
                            PermissionHelper.handleDenied(this);
                            return;
                        }
                    }
                }
                if (notGrantedPermissions.size() <= 0) {
                    // applyStatus 1 or 3 continues to a live start or the avatar tip. Any other
                    // value is passed to showApplyDialog as its mode.
                    if (applyStatus != 3 && applyStatus != 1) {
                        showApplyDialog(applyStatus);
                    } else if (wantsLive) {
                        startLive();
                    } else {
                        showPortraitAvatarTip();
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the static liveMode so the right button shows, clears liveActive so a new
        // start can be sent, and re-reads clarity from the saved settings.
        setLiveMode(liveMode);
        liveActive = false;
        restoreClarityChecked();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Handles only Bundle data, and only while live (mode 2). Operation 1004 resends the room
        // request through refreshLiveRoom, and a missing "operation" reads as 0 and is ignored.
        // super.update runs on every call.
        if (data != null && data instanceof Bundle) {
            if (liveMode == 2) {
                Bundle extras = (Bundle) data;
                int operation = extras.getInt("operation");
                switch (operation) {
                    case 1004:
                        refreshLiveRoom();
                        break;
                }
            }
        }
        super.update(observable, data);
    }
}
