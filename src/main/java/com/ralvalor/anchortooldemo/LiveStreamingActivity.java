/*
 * Runs a live camera broadcast screen: it configures and prepares the streaming manager, draws a
 * GL beauty filter on preview frames, shows an incoming chat, gift and fireworks feed, and renders
 * end-of-broadcast statistics over a blurred snapshot. onCreate must call findViews,
 * initChatAndState, startStreaming and bindListeners in that order, because each step uses views
 * or fields filled by the one before. Chat-server callbacks reach handleMessage off the UI thread,
 * are parsed here, and are handed to small Runnable classes via runOnUiThread. The surface
 * callbacks create, size and release beautyFilter, and onDrawFrame runs it on every frame.
 * chatRateLimiter, chatAdapter and currentActivity are static and are replaced by each new
 * instance.
 */
package com.ralvalor.anchortooldemo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.pili.pldroid.streaming.CameraStreamingManager;
import com.pili.pldroid.streaming.CameraStreamingManager.EncodingType;
import com.pili.pldroid.streaming.CameraStreamingSetting;
import com.pili.pldroid.streaming.MicrophoneStreamingSetting;
import com.pili.pldroid.streaming.StreamingPreviewCallback;
import com.pili.pldroid.streaming.StreamingProfile;
import com.pili.pldroid.streaming.SurfaceTextureCallback;
import com.pili.pldroid.streaming.widget.AspectFrameLayout;
import com.qiniu.android.dns.NetworkInfo;
import com.ralvalor.anchortooldemo.adapter.FireworksAdapter;
import com.ralvalor.anchortooldemo.camera.filter.BeautyFilter;
import com.ralvalor.anchortooldemo.camera.util.BlurUtil;
import com.ralvalor.anchortooldemo.camera.util.CameraUtil;
import com.ralvalor.anchortooldemo.customview.AlertDialogBuilder;
import com.ralvalor.anchortooldemo.customview.BanSlideViewPager;
import com.ralvalor.anchortooldemo.customview.CameraPreviewFrameView;
import com.ralvalor.anchortooldemo.customview.PeriscopeLayout;
import com.ralvalor.anchortooldemo.customview.SlideSwitch;
import com.ralvalor.anchortooldemo.gift.GiftMessageController;
import com.ralvalor.anchortooldemo.utils.ImageLoader;
import com.ralvalor.anchortooldemo.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveStreamingActivity extends StreamingBaseActivity implements StreamingPreviewCallback,
        SurfaceTextureCallback {
    private static final String TAG = "LiveStreamingActivity";

    CameraPreviewFrameView cameraPreviewView;

    PeriscopeLayout periscopeLayout;

    // 返回按钮
    private Button backButton;

    ImageView messageSwitchIcon, flashSwitchIcon, beautySwitchIcon;
    private ImageView settingsButton;
    private TextView playTimeText, onlinePersonText, costFlowText;
    private TextView anchorNameText;
    TextView onlineMemberText;
    /**
     * Shared across instances; initChatAndState replaces it with a fresh limiter each time an
     * instance is created.
     */
    static ChatRateLimiter chatRateLimiter;

    ListView chatListView;
    LinearLayout flashRow;
    LinearLayout cameraRow, mirrorRow;
    private LinearLayout beautyRow;
    View flashLine, mirrorLine;
    private ImageView anchorAvatarView, fireworksView;
    RelativeLayout liveLayout;
    /**
     * Mirrors the "on" state of the beauty switch setting; it seeds the slide switch each time
     * showBeautifyPopup builds the popup.
     */
    boolean beautyEnabled;
    /**
     * Kept as a field so onStateChanged can turn the torch state off after the camera reopens; it
     * is set in bindListeners, so the state callback relies on that having run.
     */
    FlashRowClickListener flashListener;

    PopupWindow cameraSettingsPopup, beautifyPopup;
    GestureDetector gestureDetector;
    /**
     * Static so runnables and listeners outside this instance can reach the current adapter;
     * initChatAndState rebuilds it and onPause clears its rows.
     */
    static ChatListAdapter chatAdapter;
    List<JSONObject> chatMessages = new ArrayList<>();
    private Context context;
    private StreamingProfile streamingProfile;

    GiftMessageController giftDisplay;
    private SlideSwitch beautifySwitch;
    private SeekBar beautifySeekBar;
    private SeekBar brightnessSeekBar;
    private Button resetButton;
    /**
     * Seek bar scale 0–100; applyBeautyLevels divides by 100 to store it, so 50 becomes 0.5f.
     */
    int brightnessLevel;
    /**
     * Same 0–100 scale as brightnessLevel; 80 is stored as 0.8f.
     */
    int beautyLevel;

    /**
     * Created lazily by startHitCountdown and reused for later schedules; onDestroy cancels it and
     * drops the reference.
     */
    private Timer hitTimer;
    private BanSlideViewPager fireworksPager;
    FireworksAdapter fireworksAdapter;

    /**
     * A value from 0 to 9, picked once in initChatAndState, selecting which entry of the "hit"
     * list startHitCountdown adjusts.
     */
    private int randomIndex;
    /**
     * Subtracted from the chosen hit entry in startHitCountdown, clamped so the result is not
     * negative.
     */
    private int usedHits;

    boolean isActive = false;
    /**
     * Owns the GL program used by onDrawFrame; the surface callbacks init, size and release it on
     * the GL surface lifecycle.
     */
    BeautyFilter beautyFilter = new BeautyFilter();
    /**
     * Set when beautyFilter.init throws in onSurfaceCreated; while it is true onDrawFrame returns
     * the camera texture unfiltered.
     */
    private boolean glInitFailed;
    int onlineCount = 0;
    boolean needReverseYuv = false;
    /**
     * Draws a downscaled, blurred copy of the bitmap as the view's background and then shows the statistics.
     */
    void blurView(Bitmap bmp, View v) {
        // The bitmap is drawn into an overlay one eighth of the view's size: translating by the
        // view's left/top over 8 and then scaling by 1/8 maps the bitmap area under the view onto
        // the overlay's origin. For a 1080x1920 view the overlay is 135x240, which makes the blur
        // step much cheaper. FILTER_BITMAP_FLAG smooths the downscale, and the small overlay is
        // stretched back up when set as the background.
        long start = System.currentTimeMillis();
        Bitmap overlay = Bitmap.createBitmap((int) (v.getMeasuredWidth() / 8f), (int) (v.getMeasuredHeight() / 8f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.translate(-v.getLeft() / 8f, -v.getTop() / 8f);
        canvas.scale(1 / 8f, 1 / 8f);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bmp, 0, 0, paint);
        overlay = BlurUtil.blurBitmap(overlay, 20, true);
        Drawable drawable = new BitmapDrawable(getResources(), overlay);
        v.setBackground(drawable);
        updateStatsView(v);
        Log.i("morgan", "blur time:" + (System.currentTimeMillis() - start));
    }

    /**
     * Updates the statistic information onto the corresponding views
     */
    void updateStatsView(View blurLayout) {
        // Also sets the destroyed flag to true before filling in the three statistic texts.
        blurLayout.setVisibility(View.VISIBLE);
        destroyed.set(true);

        // 更新直播时间
        long seconds = liveDuration / 1000;
        // liveDuration is in milliseconds; for example 3725000 ms is 3725 s, giving 1 hour, 2
        // minutes and 5 seconds, shown as 01:02:05.
        long realSeconds = seconds % 60;
        long realMinutes = (seconds / 60) % 60;
        long realHours = (seconds / 60) / 60;

        String timeStr = getString(R.string.play_time) + String.format("%02d:%02d:%02d", realHours, realMinutes, realSeconds);
        playTimeText.setText(timeStr);

        int i = 0;
        String units[] = {"KB", "MB", "GB"};
        // sentKb is divided by 1024 in place, stepping the unit index each time; 1536 KB becomes
        // 1.5 with index 1 and is shown as "1.5MB". Math.min below keeps the index inside the
        // three-entry units array.
        while (sentKb >= 1024 && i <= 2) {
            sentKb = sentKb / 1024;
            i++;
        }

        String flowData = getString(R.string.cost_flow) + String.format("%.1f%s", sentKb, units[Math.min(i, 2)]);
        costFlowText.setText(flowData);

        onlinePersonText.setText("" + onlineCount);
    }

    void updateViewerCount(String message) {
        UpdateViewerCountRunnable viewerCountTask = new UpdateViewerCountRunnable(this, message);
        this.runOnUiThread(viewerCountTask);
    }

    /**
     * Turns a 0–8 settings index into a two-digit quality value: the tens digit is index / 3 times
     * ten and the units digit is index % 3, so index 5 gives 12 and index 7 gives 21. Any other
     * index falls back to the definition string, using the same values as the non-custom branch of
     * startStreaming.
     */
    private int mapQualityLevel(int configIndex) {
        int level;
        switch (configIndex) {
            case 0:
                level = 0;
                break;
            case 1:
                level = 1;
                break;
            case 2:
                level = 2;
                break;
            case 3:
                level = 10;
                break;
            case 4:
                level = 11;
                break;
            case 5:
                level = 12;
                break;
            case 6:
                level = 20;
                break;
            case 7:
                level = 21;
                break;
            case 8:
                level = 22;
                break;
            default:
                // getDefinition is dereferenced, so it must not be null here.
                if (AppSettings.getInstance().getDefinition().equals("sd"))
                    level = 10;
                else if (AppSettings.getInstance().getDefinition().equals("hd"))
                    level = 12;
                else
                    level = 21;
                break;
        }
        return level;
    }

    /**
     * "cmdid" and "data" are required and throw JSONException if absent. The other fields fall
     * back to 0 or "".
     */
    private void parseGiftMessage(JSONObject gift) throws JSONException {
        // "data" is read with getJSONObject, so a missing or non-object value aborts parsing
        // before any field is copied.
        ChatMessage message = new ChatMessage();
        JSONObject dataObj = gift.getJSONObject("data");

        // 设置gift message的所有字段
        message.cmdid = gift.getString("cmdid");
        message.sType = dataObj.optInt("stype");
        message.fromName = dataObj.optString("nickname");
        message.level = dataObj.optInt("level");
        message.permission = dataObj.optInt("permission");
        message.position = dataObj.optInt("pos");
        message.streamLevel = dataObj.optInt("slevel");
        message.vipLevel = dataObj.optInt("vlevel");
        message.giftCount = dataObj.optInt("count");
        message.giftType = dataObj.optInt("type");
        message.giftName = dataObj.optString("name");
        message.giftIconUrl = dataObj.optString("icon");
        message.giftId = dataObj.optInt("id");
        message.action = dataObj.optString("action");
        message.classifier = dataObj.optString("classifier");
        message.tid = dataObj.optInt("tid");
        message.image = dataObj.optString("image");
        message.fromUid = dataObj.optInt("uid");
        message.avatar = dataObj.optString("ava");

        // Skipped while the activity is finishing, so no UI work is queued for a closing screen.
        if (!isFinishing()) {
            DispatchMessageRunnable receiver = new DispatchMessageRunnable(this, message);
            this.runOnUiThread(receiver);
        }
    }

    private void showFireworks(JSONObject fireworksMessage) {
        ShowFireworksRunnable fireworksTask = new ShowFireworksRunnable(this, fireworksMessage);
        this.runOnUiThread(fireworksTask);
    }

    /**
     * Maps resolution levels 0–4 to width/height pairs, for example level 3 to 1280x720. Any other
     * level leaves both entries at 0; startStreaming only applies the pair when the level is not
     * -1.
     */
    private int[] getEncodingSize(int level) {
        int[] sizes = new int[2];
        switch (level) {
            case 0:
                sizes[0] = 424;
                sizes[1] = 240;
                break;
            case 1:
                sizes[0] = 848;
                sizes[1] = 480;
                break;
            case 2:
                sizes[0] = 960;
                sizes[1] = 544;
                break;
            case 3:
                sizes[0] = 1280;
                sizes[1] = 720;
                break;
            case 4:
                sizes[0] = 1920;
                sizes[1] = 1088;
                break;
            default:
                break;
        }
        return sizes;
    }

    /**
     * Only resets the seek bars and fields to 80 and 50; applyBeautyLevels must be called to write
     * them back to AppSettings. It requires showBeautifyPopup to have created the seek bars.
     */
    final void resetBeautyLevels() {
        beautifySeekBar.setProgress(80);
        beautyLevel = 80;
        brightnessSeekBar.setProgress(50);
        brightnessLevel = 50;
    }

    final void applyBeautyLevels() {
        AppSettings.getInstance().setFilterBeautify(beautyLevel / 100f);
        AppSettings.getInstance().setFilterBrightness(brightnessLevel / 100f);
    }

    /**
     * Besides looking up views, this builds the settings popup, sizes the chat list and heart
     * area, and sets up the fireworks pager. initChatAndState and bindListeners use views found
     * here, so this has to run first.
     */
    private void findViews() {
        messageSwitchIcon = (ImageView) findViewById(R.id.iv_message_switch);
        onlineMemberText = (TextView) findViewById(R.id.onlinemember_text);
        cameraPreviewView = (CameraPreviewFrameView) findViewById(R.id.cameraPreview_surfaceView);
        closeIcon = (ImageView) findViewById(R.id.iv_close);
        chatListView = (ListView) findViewById(R.id.lv_chatArea);
        signalPanel = (LinearLayout) findViewById(R.id.ll_uploadSpeed);
        signalIcon = (ImageView) findViewById(R.id.iv_uploadSpeed);
        statusText = (TextView) findViewById(R.id.tv_uploadSpeed);
        backButton = (Button) findViewById(R.id.bt_back);
        costFlowText = (TextView) findViewById(R.id.tv_cost_flow);
        onlinePersonText = (TextView) findViewById(R.id.tv_online_person);
        playTimeText = (TextView) findViewById(R.id.tv_play_time);
        settingsButton = (ImageView) findViewById(R.id.iv_settings);
        closePanel = (LinearLayout) findViewById(R.id.ll_close);
        anchorAvatarView = (ImageView) findViewById(R.id.iv_anchor_avatar);
        anchorNameText = (TextView) findViewById(R.id.tv_anchor_name);
        fireworksView = (ImageView) findViewById(R.id.iv_fireworks);
        liveLayout = (RelativeLayout) findViewById(R.id.lv_layout);
        periscopeLayout = (PeriscopeLayout) findViewById(R.id.pl_bubble_anim);
        initCameraSettingsPopup();
        setupChatList();
        setupPeriscopeLayout();
        initFireworksPager();
    }

    private void initFireworksPager() {
        fireworksPager = (BanSlideViewPager) findViewById(R.id.vp_fireworks);
        fireworksAdapter = new FireworksAdapter(this);
        fireworksPager.setAdapter(fireworksAdapter);
    }

    final void showFireworksPager() {
        if (!fireworksPager.isShown()) {
            fireworksPager.setVisibility(View.VISIBLE);
        }
    }

    private void setupChatList() {
        // ALWAYS_SCROLL keeps the newest chat row in view as the adapter grows.
        chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        RelativeLayout.LayoutParams chatListLayoutParams;
        // Sizes the list from the display: portrait uses 3/5 of the width and half the height,
        // landscape 2/3 of the width and a third of the height. On a 1080x1920 portrait display
        // that gives 648x960 pixels.
        if (portraitMode) {
            chatListLayoutParams = new RelativeLayout.LayoutParams(
                    dm.widthPixels * 3 / 5, dm.heightPixels / 2);
        } else {
            chatListLayoutParams = new RelativeLayout.LayoutParams(
                    dm.widthPixels * 2 / 3, dm.heightPixels / 3);
        }
        // -1 is RelativeLayout.TRUE, pinning the list to the parent's bottom-left corner above a
        // 20dp margin.
        chatListLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        chatListLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        chatListLayoutParams.bottomMargin = AnchorToolApplication.dpToPx(20);
        chatListView.setLayoutParams(chatListLayoutParams);
    }

    private void setupPeriscopeLayout() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        LinearLayout.LayoutParams heartLayoutParams;
        // Portrait gives the heart area 1/5 of the width and 1/3 of the height, landscape 1/6 of
        // the width and 2/3 of the height; for example 216x640 on a 1080x1920 portrait display.
        if (portraitMode) {
            heartLayoutParams = new LinearLayout.LayoutParams(
                    dm.widthPixels * 1 / 5, dm.heightPixels / 3);
        } else {
            heartLayoutParams = new LinearLayout.LayoutParams(
                    dm.widthPixels * 1 / 6, dm.heightPixels * 2 / 3);
        }
        periscopeLayout.setLayoutParams(heartLayoutParams);
    }

    private void initCameraSettingsPopup() {
        View layout = LayoutInflater.from(this).inflate(R.layout.camera_settings_layout, null);
        beautySwitchIcon = (ImageView) layout.findViewById(R.id.iv_beauty_switch);
        flashSwitchIcon = (ImageView) layout.findViewById(R.id.iv_flash_switch);
        cameraRow = (LinearLayout) layout.findViewById(R.id.rl_camera);
        beautyRow = (LinearLayout) layout.findViewById(R.id.rl_beauty);
        flashRow = (LinearLayout) layout.findViewById(R.id.rl_flash);
        mirrorRow = (LinearLayout) layout.findViewById(R.id.rl_mirror);
        flashLine = layout.findViewById(R.id.flash_line);
        mirrorLine = layout.findViewById(R.id.mirror_line);

        // 初始化相机设置面板
        cameraSettingsPopup = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT,
                AnchorToolApplication.dpToPx(160), true);
        cameraSettingsPopup.setContentView(layout);
        cameraSettingsPopup.setOutsideTouchable(true);
        // An empty background drawable lets the popup receive outside touches and close on them
        // together with setOutsideTouchable.
        cameraSettingsPopup.setBackgroundDrawable(new BitmapDrawable());
        cameraSettingsPopup.setFocusable(true);
        cameraSettingsPopup.setTouchable(true);
        // 根据是否开启美颜设置美颜icon
        if ("on".equals(AppSettings.getInstance().getSwitchBeauty()))
            beautySwitchIcon.setImageResource(R.drawable.ic_beauty);
        else
            beautySwitchIcon.setImageResource(R.drawable.ic_beauty_closed);

        // Only the beauty and mirror rows are wired here; bindListeners attaches the flash and
        // camera rows to their own listeners.
        beautyRow.setOnClickListener(clickListener);
        mirrorRow.setOnClickListener(clickListener);
    }

    /**
     * Builds a new popup and a new set of controls on every call. Portrait gives a full-width
     * strip of content height, landscape a 250dp-wide full-height panel.
     */
    final void showBeautifyPopup() {
        View beautifyLayout = LayoutInflater.from(this).inflate(R.layout.beautify_settings, null);
        if (portraitMode) {
            beautifyPopup = new PopupWindow(beautifyLayout, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, true);
        } else {
            beautifyPopup = new PopupWindow(beautifyLayout, AnchorToolApplication.dpToPx(250),
                    LinearLayout.LayoutParams.MATCH_PARENT, true);
        }
        beautifyPopup.setContentView(beautifyLayout);
        beautifyPopup.setOutsideTouchable(true);
        beautifyPopup.setBackgroundDrawable(new BitmapDrawable());
        beautifyPopup.setFocusable(true);
        beautifyPopup.setTouchable(true);

        beautifySwitch = ((SlideSwitch) beautifyLayout.findViewById(R.id.ss_beautify));
        if (beautyEnabled)
            beautifySwitch.setState(true);
        else
            beautifySwitch.setState(false);

        // Stored settings are fractions, so 0.8f becomes a seek bar position of 80; the cast
        // truncates rather than rounds.
        beautyLevel = (int) (AppSettings.getInstance().getFilterBeautify() * 100);
        brightnessLevel = (int) (AppSettings.getInstance().getFilterBrightness() * 100);
        LogUtil.logDebug(TAG, String.format("beautify=%d brightness=%d", beautyLevel, brightnessLevel));
        beautifySeekBar = ((SeekBar) beautifyLayout.findViewById(R.id.sb_beautify));
        beautifySeekBar.setProgress(beautyLevel);
        brightnessSeekBar = ((SeekBar) beautifyLayout.findViewById(R.id.sb_brightness));
        brightnessSeekBar.setProgress(brightnessLevel);
        resetButton = ((Button) beautifyLayout.findViewById(R.id.bt_reset));
        resetButton.setOnClickListener(clickListener);

        // The seek bar, switch and dismiss listeners get this activity, so changes flow back into
        // beautyLevel, brightnessLevel and beautyEnabled.
        brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
        beautifySeekBar.setOnSeekBarChangeListener(new BeautifySeekListener(this));
        beautifySwitch.setSlideListener(new BeautyToggleListener(this));
        beautifyPopup.setOnDismissListener(new PopupDismissListener(this));
    }

    private void initChatAndState() {
        // Stored in the static field so code without a reference to this instance can reach the
        // active screen.
        currentActivity = this;
        // chatRateLimiter, chatAdapter and currentActivity are static, and each new instance replaces
        // them.
        if (chatRateLimiter != null)
            chatRateLimiter = null;
        chatRateLimiter = new ChatRateLimiter();
        chatListView.setDivider(null);
        // 获取聊天信息适配器
        chatAdapter = new ChatListAdapter(this);
        // 设置ListView绑定适配器
        chatListView.setAdapter(chatAdapter);

        // 加载主播信息和默认信息
        loadAnchorAvatar();
        // Unlike loadAnchorAvatar, this reads getAnchorInfo() without a null check, so it requires
        // anchor info to be present when the activity is created.
        String nickName = AnchorToolApplication.getAnchorInfo().nickName;
        if (!TextUtils.isEmpty(nickName)) {
            anchorNameText.setText(nickName);
        }

        // Sets the beauty icon again, like initCameraSettingsPopup, and also records the switch
        // state in beautyEnabled for the beautify popup.
        if ("on".equals(AppSettings.getInstance().getSwitchBeauty())) {
            beautySwitchIcon.setImageResource(R.drawable.ic_beauty);
            beautyEnabled = true;
        } else {
            beautySwitchIcon.setImageResource(R.drawable.ic_beauty_closed);
            beautyEnabled = false;
        }

        statsCapture = new CaptureFrameRunnable(this);
        Random random = new Random();
        // nextInt(10) yields 0–9, so the "hit" list parsed in startHitCountdown needs at least ten
        // entries.
        randomIndex = random.nextInt(10);

        giftDisplay = new GiftMessageController(findViewById(R.id.gift_display_layout));
    }

    /**
     * Builds the StreamingProfile from AppSettings, prepares the CameraStreamingManager with the
     * preview view, and registers this activity for state, preview-frame and surface-texture
     * callbacks. Custom mode takes quality, size and codec choice from separate settings.
     * Otherwise the definition string alone decides. The result must exist before bindListeners
     * and the camera state callbacks run.
     */
    private void startStreaming() {
        final AspectFrameLayout afl = (AspectFrameLayout) findViewById(R.id.cameraPreview_afl);
        afl.setShowMode(AspectFrameLayout.SHOW_MODE.FULL);

        // Stream流配置
        StreamingProfile.Stream stream = new StreamingProfile.Stream(streamConfig);
        streamingProfile = new StreamingProfile();
        EncodingType encodingType;

        // 如果使用自定义画质
        if (AppSettings.getInstance().isCustomFlag()) {
            // The mapped 0–22 value goes to setVideoQuality, not into a bit rate field.
            int targetBitRate = mapQualityLevel(AppSettings.getInstance().getRateLevel());
            int[] sizes = getEncodingSize(AppSettings.getInstance().getResolutionLevel());

            // In custom mode "sd" and "hd" both select encoding size level 1 and anything else
            // level 3; a preferred size set below is applied as well when the resolution level is
            // not -1.
            if (AppSettings.getInstance().getDefinition().equals("sd"))
                streamingProfile.setEncodingSizeLevel(1);
            else if (AppSettings.getInstance().getDefinition().equals("hd"))
                streamingProfile.setEncodingSizeLevel(1);
            else
                streamingProfile.setEncodingSizeLevel(3);
            streamingProfile.setVideoQuality(targetBitRate);
            if (AppSettings.getInstance().getResolutionLevel() != -1)
                streamingProfile.setPreferredVideoEncodingSize(sizes[0], sizes[1]);

            // 自定义设置是否使用硬编码
            if (AppSettings.getInstance().isHandcoded())
                encodingType = EncodingType.HW_VIDEO_WITH_HW_AUDIO_CODEC;
            else
                encodingType = EncodingType.SW_VIDEO_WITH_SW_AUDIO_CODEC;
        } else {
            // Without custom settings, quality and size come only from the definition: "sd" gives 10
            // and level 1, "hd" gives 12 and level 1, and anything else gives 21 and level 3.
            // Hardware codecs are always used in this case.
            if (AppSettings.getInstance().getDefinition().equals("sd"))
                streamingProfile.setVideoQuality(10)
                        .setEncodingSizeLevel(1);
            else if (AppSettings.getInstance().getDefinition().equals("hd"))
                streamingProfile.setVideoQuality(12)
                        .setEncodingSizeLevel(1);
            else
                streamingProfile.setVideoQuality(21)
                        .setEncodingSizeLevel(3);
            encodingType = EncodingType.HW_VIDEO_WITH_HW_AUDIO_CODEC;
        }

        // Settings shared by both branches: audio quality 20, quality-priority rate control, the
        // stream built from streamConfig, and the sending buffer profile.
        streamingProfile.setAudioQuality(20)
                .setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY).setStream(stream)
                .setSendingBufferProfile(
                        new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000));

        CameraStreamingSetting setting = new CameraStreamingSetting();
        // Starts on the back camera with continuous focus and a medium 16:9 preview size.
        setting.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK)
                .setContinuousFocusModeEnabled(true)
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
                .setResetTouchFocusDelayInMs(-3000);

        // 此处实现一个surfaceTextureListener来给视频加滤镜
        cameraPreviewView.setListener(this);
        // Both the AspectFrameLayout and the preview view are passed in, and the manager is
        // prepared with the camera, microphone and profile settings before the callbacks are
        // attached.
        streamingManager = new CameraStreamingManager(this, afl, cameraPreviewView, encodingType);
        streamingManager.prepare(setting, new MicrophoneStreamingSetting(), streamingProfile);
        streamingManager.setStreamingStateListener(this);
        streamingManager.setStreamingPreviewCallback(this);
        streamingManager.setSurfaceTextureCallback(this);

        // Host lookups for the stream go through a DnsManager that holds only this activity's
        // DnsHostResolver, using NetworkInfo.normal.
        com.qiniu.android.dns.IResolver resolver = new DnsHostResolver(this);
        com.qiniu.android.dns.DnsManager dns = new com.qiniu.android.dns.DnsManager(NetworkInfo.normal,
                new com.qiniu.android.dns.IResolver[]{resolver});
        streamingProfile.setDnsManager(dns);
    }

    /**
     * Registers all touch, click and chat-server callbacks. The flash listener is also kept in
     * flashListener for onStateChanged, and the chat server's callback is replaced by this
     * instance's ChatMessageListener.
     */
    private void bindListeners() {
        gestureDetector = new GestureDetector(new PreviewGestureListener(this));
        messageSwitchIcon.setOnClickListener(this.clickListener);
        chatListView.setOnTouchListener(new ChatListTouchListener(this));
        closePanel.setOnClickListener(new ControlsClickListener(this));
        closeIcon.setOnClickListener(new CloseClickListener(this));
        flashRow.setOnClickListener(flashListener = new FlashRowClickListener(this));
        cameraRow.setOnClickListener(new SwitchCameraClickListener(this));
        ChatServer.getInstance().setCallback(new ChatMessageListener(this));
        backButton.setOnClickListener(this.clickListener);
        settingsButton.setOnClickListener(this.clickListener);
        fireworksView.setOnClickListener(this.clickListener);
    }

    /**
     * Handles various button clicks
     */
    View.OnClickListener clickListener = new ClickHandler(this);

    /**
     * Field created when the instance is built; onPause sets it to null.
     */
    SwitchCameraRunnable switchCameraTask = new SwitchCameraRunnable(this);

    /**
     * The positive button runs StopLiveDialogListener and the negative one DismissDialogListener.
     */
    final void showExitDialog() {
        AlertDialogBuilder di = new AlertDialogBuilder(this);
        di.setTitle("\u5173\u64ad").setMessage("\u4f60\u786e\u8ba4\u8981\u9000\u51fa\u76f4\u64ad\uff01")
                .setPositiveButton(R.string.sure, new StopLiveDialogListener(this))
                .setNegativeButton(R.string.cancel, new DismissDialogListener(this));
        di.create().show();
    }

    private void loadAnchorAvatar() {
        if (AnchorToolApplication.getAnchorInfo() != null
                && !TextUtils.isEmpty(AnchorToolApplication.getAnchorInfo().anchorIcon)) {
            // The "-big" suffix is appended to the stored icon URL, with the default avatar used
            // as the placeholder while the image loads.
            String url = AnchorToolApplication.getAnchorInfo().anchorIcon + "-big";
            ImageLoader.setImageUrl(anchorAvatarView, url, R.drawable.zq_default_avatar, true);
        }
    }

    final void showUpgradeDialog() {
        new AlertDialogBuilder(this).setMessage("\u70df\u82b1\u5347\u7ea7\u4e2d,\u656c\u8bf7\u671f\u5f85").setNegativeButton(R.string.sure, new CancelDialogListener(this))
                .create().show();
    }

    public CaptureFrameRunnable getStatsCapture() {
        // Reuses the existing statsCapture and only builds one when it is null.
        return statsCapture == null ? statsCapture = new CaptureFrameRunnable(this) : statsCapture;
    }

    @Override
    protected void showHeart(int index) {
        // context is set at the start of onCreate, so calls before that, or while finishing, are
        // dropped.
        if (context != null && !isFinishing()) {
            NotifyIndexRunnable notifier = new NotifyIndexRunnable(this, index);
            this.runOnUiThread(notifier);
        }
    }

    /**
     * An empty or null body is ignored. When isNormalMsg is false the body is parsed as a gift
     * message, otherwise it is shown as fireworks. Malformed JSON or a gift without "cmdid"/"data"
     * is printed and dropped.
     */
    public void handleMessage(String messageBody, boolean isNormalMsg) {
        try {
            if (!TextUtils.isEmpty(messageBody)) {
                if (!isNormalMsg) {
                    parseGiftMessage(new JSONObject(messageBody));
                } else {
                    showFireworks(new JSONObject(messageBody));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects "hit" as a bracketed, comma-separated list such as "[12,7,...]": the first and last
     * characters are stripped and the rest is split. The entry at randomIndex is reduced by
     * usedHits, clamped to 0. With entry 7 and usedHits 3 it becomes 4, and with usedHits 9 it
     * becomes 0. Entries are parsed without trimming, so they must be plain digits.
     */
    protected void startHitCountdown(JSONObject params) {
        // Parse the list
        String hitString = params.optString("hit");
        String asString = hitString.substring(1, hitString.length() - 1);
        List<String> asList = Arrays.asList(asString.split(","));
        // 取得实际的值
        int hitCount = Integer.parseInt(asList.get(randomIndex));
        // 计算新的值并重新赋值
        int realHitValue = (usedHits > hitCount) ? 0 : hitCount - usedHits;
        // Arrays.asList returns a fixed-size list backed by the split array, so set works here but
        // add or remove would throw.
        asList.set(randomIndex, String.valueOf(realHitValue));
        if (hitTimer == null)
            hitTimer = new Timer();
        // The first run comes after 1 second, then every 500 ms. Each call adds another repeating
        // task to the same timer.
        hitTimer.schedule(new RandomQueueTask(this, asList), 1000, 500);
    }

    public void hideFireworksPager() {
        if (fireworksPager.isShown()) {
            fireworksPager.setVisibility(View.GONE);
        }
    }


    @Override
    public void onBackPressed() {
        // While close_layout is visible, back presses are consumed and do nothing; super is not
        // called in either case.
        if (!findViewById(R.id.close_layout).isShown()) {
            showExitDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.camera_streaming_layout);
        findViews();
        initChatAndState();
        startStreaming();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops every repeating task scheduled by startHitCountdown; the field is
        // cleared so a later call would build a new timer.
        if (hitTimer != null) {
            hitTimer.cancel();
            hitTimer = null;
        }
    }

    @Override
    public int onDrawFrame(int texId, int width, int height) {
        // The filter runs only when GL init succeeded and either mirror or beauty is on. If
        // process throws, texId keeps the camera texture, so the frame still renders unfiltered.
        if (!glInitFailed && (AppSettings.getInstance().isSwitchMirror() || "on".equals(AppSettings.getInstance().getSwitchBeauty()))) {
            try {
                texId = beautyFilter.process(texId, width, height);
            } catch (Exception ignored) {
            }
        }
        return texId;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Empties the chat rows and removes every pending uiHandler callback, so no queued UI work
        // runs while paused.
        chatAdapter.clear();
        chatAdapter.notifyDataSetChanged();
        uiHandler.removeCallbacksAndMessages(null);
        switchCameraTask = null;
        // getStatsCapture recreates statsCapture lazily after this.
        statsCapture = null;
    }

    @Deprecated
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        return;
    }

    /**
     * Always returns true. Frames are changed in place only when needReverseYuv is true and
     * mirroring is on; the last argument is 1 for "vScreen" and 0 otherwise, matching the
     * orientation set in onSurfaceCreated.
     */
    @Override
    public boolean onPreviewFrame(byte[] data, int width, int height) {
        if (!needReverseYuv)
            return true;
        if (AppSettings.getInstance().isSwitchMirror()) {
            if (AppSettings.getInstance().getScreen().equals("vScreen"))
                CameraUtil.reverseYUV420(data, width, height, 1);
            else
                CameraUtil.reverseYUV420(data, width, height, 0);
        }
        return true;
    }


    @Override
    public void onStateChanged(int state, Object extra) {
        super.onStateChanged(state, extra);
        // Only state 8 is handled here, and only when extra is non-null; extra is cast to a
        // boolean that chooses between showing and hiding the controls on the UI thread.
        switch (state) {
            case 8:
                if (extra != null) {
                    // The camera was (re)opened, so its torch is off.
                    flashListener.torchOff();
                    boolean status = (boolean) extra;
                    if (status)
                        runOnUiThread(
                                new ShowControlsRunnable(this));
                    else
                        runOnUiThread(
                                new HideControlsRunnable(this));
                }
                break;
        }
    }

    @Override
    public boolean onStateHandled(int state, Object extra) {
        // Returns false after the base handling.
        super.onStateHandled(state, extra);
        return false;
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        // Keeps the filter's output size in step with the GL surface; onDrawFrame passes frame
        // sizes separately.
        beautyFilter.setSize(width, height);
    }

    @Override
    public void onSurfaceCreated() {
        LogUtil.logDebug(TAG, "onSurfaceCreated");
        // Orientation must be set before init: 1 for "vScreen", 0 otherwise.
        if (AppSettings.getInstance().getScreen().equals("vScreen"))
            beautyFilter.setOrientation(1);
        else
            beautyFilter.setOrientation(0);
        try {
            beautyFilter.init(getApplicationContext());
        } catch (Exception e) {
            LogUtil.logDebug(TAG, "OpenGL init exception!");
            glInitFailed = true;
        }
    }

    @Override
    public void onSurfaceDestroyed() {
        LogUtil.logDebug(TAG, "onSurfaceDestroyed");
        // Frees the filter's GL resources with the surface; a new surface goes through
        // onSurfaceCreated again.
        beautyFilter.release();
    }

    /**
     * Static reference assigned in initChatAndState; each new instance overwrites it.
     */
    static Activity currentActivity; // 当前activity

}
