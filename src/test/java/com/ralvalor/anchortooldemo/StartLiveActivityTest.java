/*
 * Exercises the main screen after login against a fresh test server: room info and level, the
 * saved live options, cover upload through the croppers, going live by camera or by screen
 * capture, the side bar, sharing and exit. setUp logs anchor01 in, gives the account a title, sets
 * the static liveMode, marks the first-run guide as seen and grants camera and microphone
 * permissions. tearDown releases the recorder and the chat socket before stopping the server,
 * since both are static. Most tests open the screen through open() and then click views and feed
 * in activity results through Robolectric shadows. They poll with waitFor for effects on the
 * server.
 */
package com.ralvalor.anchortooldemo;

import static com.ralvalor.anchortooldemo.ChatTestSupport.next;
import static com.ralvalor.anchortooldemo.ChatTestSupport.text;
import static com.ralvalor.anchortooldemo.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.google.gson.Gson;
import com.ralvalor.anchortooldemo.activity.GameLivingActivity;
import com.ralvalor.anchortooldemo.activity.GiftsRecordActivity;
import com.ralvalor.anchortooldemo.activity.LetterActivity;
import com.ralvalor.anchortooldemo.activity.NetworkSpeedActivity;
import com.ralvalor.anchortooldemo.activity.PictureCropperActivity;
import com.ralvalor.anchortooldemo.activity.register.CompleteMaterialActivity;
import com.ralvalor.anchortooldemo.bean.GameDetailBD;
import com.ralvalor.anchortooldemo.floatingbar.FloatingBarHelper;
import com.ralvalor.anchortooldemo.notifier.ExitNotifier;
import com.ralvalor.anchortooldemo.screenrecorder.ScreenRecorder;
import com.ralvalor.anchortooldemo.utils.CrashReporter;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.awt.image.BufferedImage;
import java.security.Permission;
import java.util.Base64;

import javax.imageio.ImageIO;

import replacement.ReplacementServer;
import replacement.RoomApi;

/** The main screen: room, options, cover, going live, side bar, share and exit (issue 11, jobs 2-8). */
@RunWith(RobolectricTestRunner.class)
public class StartLiveActivityTest {
    /**
     * The permissions that going live checks; they are granted by default and denied in one test
     * to reach the request path.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private ReplacementServer server;
    private JSONObject anchor;

    @Before
    public void setUp() throws Exception {
        server = ChatTestSupport.startServer();
        ChatTestSupport.loginAnchor(server);
        // JSONObject.put returns the same object, so anchor is the server's live record, and later
        // puts change what the server answers.
        anchor = server.accounts.get("anchor01").put("title", "周末开黑");
        // Static, so it is reset before every test.
        StartLiveActivity.liveMode = 1;
        // Marks the guide as seen so it does not cover the screen; the guide test clears the
        // preferences to bring it back.
        AppSettings.getInstance().setGuided();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    @After
    public void tearDown() {
        ScreenRecorder.release();
        ChatTestSupport.closeChat();
        server.stop();
    }

    private StartLiveActivity open() throws Exception {
        StartLiveActivity a = Robolectric.buildActivity(StartLiveActivity.class).setup().get();
        // Because && binds tighter than ||, the wait ends either when the title has loaded and
        // applyStatus is non-zero, or at once when the test has put its own applyStatus; in that
        // case the caller waits for that status itself.
        waitFor(() -> a.titleEdit.length() > 0 && a.applyStatus != 0 || anchor.has("applyStatus"));
        return a;
    }

    private static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 16×16 JPEG, used wherever the image host needs real image bytes.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** Opened with a cover the image host serves, once its picture has loaded. */
    private StartLiveActivity openWithCover() throws Exception {
        // Stores the image on the server and puts its path into the app's anchor info before
        // opening, so the screen finds a cover without an upload.
        AnchorToolApplication.getAnchorInfo().anchorIcon = RoomApi.storeAvatar(server, anchor, jpeg());
        StartLiveActivity a = open();
        waitFor(() -> a.wantsLive && a.coverUploadText.getVisibility() == View.VISIBLE);
        return a;
    }



    private static void tapDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Runs the work the click posted, so its effects can be checked at once.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void opensWithRoomLevelStatusAndGuide() throws Exception {
        // Clearing these preferences undoes setGuided from setUp, which brings the guide back.
        RuntimeEnvironment.getApplication().getSharedPreferences("Setting", 0).edit().clear().commit();
        StartLiveActivity a = open();
        assertEquals("周末开黑", a.titleEdit.getText().toString());
        waitFor(() -> text(a, R.id.tv_progress).length() > 0);
        assertEquals("还差180战斗力升级", text(a, R.id.tv_progress));
        assertEquals(40, ((ProgressBar) a.findViewById(R.id.pb_level)).getProgress());
        assertEquals("英雄联盟", text(a, R.id.tv_gameName));
        ImageView level = a.findViewById(R.id.iv_level);
        assertEquals(R.drawable.zq_grade_03, shadowOf(level.getDrawable()).getCreatedFromResId());
        assertEquals(1, a.applyStatus);
        // The first-run guide covers the screen until tapped.
        ViewGroup content = a.findViewById(android.R.id.content);
        // The guide is a second child of the content frame; a tap removes it and records it as
        // seen.
        assertEquals(2, content.getChildCount());
        content.getChildAt(1).performClick();
        assertEquals(1, content.getChildCount());
        assertTrue(AppSettings.getInstance().isGuided());

        // Other application states gate going live with their dialog.
        anchor.put("applyStatus", "0");
        StartLiveActivity applying = open();
        // Status 0 gets the applying dialog, and status 2 gets a dialog whose positive button
        // leads to completing the material.
        waitFor(() -> applying.applyStatus == 0);
        applying.findViewById(R.id.start_live).performClick();
        assertEquals(a.getString(R.string.apply_dialog_content_applying),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        anchor.put("applyStatus", "2");
        StartLiveActivity notApplied = open();
        waitFor(() -> notApplied.applyStatus == 2);
        notApplied.findViewById(R.id.start_live).performClick();
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(CompleteMaterialActivity.class.getName(), next(notApplied));
    }

    @Test
    public void liveOptionsAreSavedAndRestored() throws Exception {
        StartLiveActivity a = open();
        // Game live saves the screen way and disables custom RTMP, so outdoor live is chosen next
        // before custom RTMP is checked.
        a.findViewById(R.id.rb_game_live).performClick();
        assertEquals("screen", AppSettings.getInstance().getLiveWay());
        assertFalse(a.customRtmpRadio.isEnabled());
        a.findViewById(R.id.rb_outdoor_live).performClick();
        a.findViewById(R.id.rb_landscape).performClick();
        a.findViewById(R.id.rb_hd).performClick();
        // Checking a button clears the other group: hd leaves clarityTwoRadioGroup empty, and
        // custom RTMP then clears clarityRadioGroup and shows the advanced settings.
        assertEquals(-1, a.clarityTwoRadioGroup.getCheckedRadioButtonId());
        a.findViewById(R.id.rb_custom_rtmp).performClick();
        assertEquals(-1, a.clarityRadioGroup.getCheckedRadioButtonId());
        assertEquals(View.VISIBLE, a.advancedSettings.getVisibility());
        ((Spinner) a.findViewById(R.id.rateSpinner)).setSelection(2);
        ((Spinner) a.findViewById(R.id.resolutionSpinner)).setSelection(1);
        a.findViewById(R.id.hand_rb).performClick();
        // Spinner selections are reported through posted callbacks, so the looper is idled before
        // the settings are read.
        ShadowLooper.idleMainLooper();
        // Reads way, screen, definition, custom flag, rate position, resolution position and hand
        // flag in one string; hd stays saved after custom RTMP cleared its button.
        assertEquals("camera hScreen hd true 2 1 true", AppSettings.getInstance().getLiveWay() + " "
                + AppSettings.getInstance().getScreen() + " " + AppSettings.getInstance().getDefinition() + " "
                + AppSettings.getInstance().isCustomFlag() + " " + AppSettings.getInstance().getRateLevel() + " "
                + AppSettings.getInstance().getResolutionLevel() + " " + AppSettings.getInstance().isHandcoded());

        // A second screen restores every option from the saved settings.
        StartLiveActivity b = open();
        for (int id : new int[]{R.id.rb_outdoor_live, R.id.rb_landscape, R.id.rb_custom_rtmp, R.id.hand_rb}) {
            assertTrue(((RadioButton) b.findViewById(id)).isChecked());
        }
        assertEquals(2, ((Spinner) b.findViewById(R.id.rateSpinner)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) b.findViewById(R.id.resolutionSpinner)).getSelectedItemPosition());
        // Thirty characters fill the title. The insert at position 30 is refused with a toast, and
        // the length stays 30.
        b.titleEdit.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十");
        b.titleEdit.setSelection(30);
        b.titleEdit.getText().insert(30, "多");
        assertEquals(b.getString(R.string.title_too_long), ShadowToast.getTextOfLatestToast());
        assertEquals(30, b.titleEdit.length());
    }

    @Test
    public void coverIsCroppedUploadedAndShown() throws Exception {
        StartLiveActivity a = open();
        ImageView side = a.findViewById(R.id.iv_anchor_avatar_sidebar);
        // The side bar shows the default avatar while the anchor has no icon.
        assertEquals(R.drawable.zq_default_avatar, shadowOf(side.getDrawable()).getCreatedFromResId());
        // Going live waits for the avatar: with none, start asks for one and sends no start request.
        a.findViewById(R.id.start_live).performClick();
        assertEquals("竖屏模式下，为了更好的体验，请重新上传头像",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // liveActive is static and stays false, because no start request was sent.
        assertFalse(StartLiveActivity.liveActive);

        // Camera: the shot goes to the photo cropper, whose crop is uploaded.
        a.findViewById(R.id.anchor_avatar).performClick();
        a.coverPopup.getContentView().findViewById(R.id.bt_takePhoto).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
        // Camera capture uses request code 1001, and its result carries the photo as the data
        // extra.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE + " 1001", shot.intent.getAction() + " " + shot.requestCode);
        Bitmap photo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        ShadowActivity.IntentForResult photoCrop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PhotoCropperActivity.class.getName(), photoCrop.intent.getComponent().getClassName());
        // The photo cropper is started with code 1004 and receives the bitmap; it answers with a
        // base64 JPEG, which the screen uploads.
        assertEquals(1004, photoCrop.requestCode);
        assertNotNull(photoCrop.intent.getParcelableExtra("data"));
        shadowOf(a).receiveResult(photoCrop.intent, Activity.RESULT_OK,
                new Intent().putExtra("base64", android.util.Base64.encodeToString(jpeg(), android.util.Base64.DEFAULT)));
        waitFor(() -> !AnchorToolApplication.getAnchorInfo().anchorIcon.isEmpty());
        String shotIcon = AnchorToolApplication.getAnchorInfo().anchorIcon;
        // The uploaded path is held both in the app's info and in the server's record.
        assertEquals(shotIcon, anchor.getString("anchorIcon"));

        // Gallery: the pick goes to the picture cropper, whose crop is uploaded and shown.
        a.findViewById(R.id.anchor_avatar).performClick();
        assertTrue(a.coverPopup.isShowing());
        a.coverPopup.getContentView().findViewById(R.id.bt_takePicture).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pics/1")));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PictureCropperActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The gallery pick goes to the picture cropper with a size extra of 720.
        assertEquals(720, crop.intent.getIntExtra("size", 0));
        byte[] cover = jpeg();
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("base64", android.util.Base64.encodeToString(cover, android.util.Base64.DEFAULT)));
        // Waits for a different icon, because the camera upload has already set one.
        waitFor(() -> !AnchorToolApplication.getAnchorInfo().anchorIcon.equals(shotIcon));
        String icon = AnchorToolApplication.getAnchorInfo().anchorIcon;
        assertEquals(icon, anchor.getString("anchorIcon"));
        // The host stores the uploaded bytes under the icon path with an -sbig suffix.
        assertTrue(java.util.Arrays.equals(cover, server.files.get(icon + "-sbig")));
        waitFor(() -> a.wantsLive && a.coverUploadText.getVisibility() == View.VISIBLE);
        waitFor(() -> side.getDrawable() != null
                && shadowOf(side.getDrawable()).getCreatedFromResId() != R.drawable.zq_default_avatar);
        // The side bar shows the large picture the image host serves at <icon>-big.
        assertNotNull(com.koushikdutta.urlimageviewhelper.UrlImageViewHelper.getCachedBitmap(icon + "-big"));
    }

    @Test
    public void cameraLiveGoesLiveAsksAgainOnRoomReadyAndStops() throws Exception {
        // With no local title, the screen takes the room's title, which is what the wait below
        // compares against.
        AppSettings.getInstance().setLiveRoomTitle(""); // so the title shown below is the room's answer
        StartLiveActivity a = openWithCover();
        // The game picked in the side bar is the one going live.
        waitFor(() -> ReflectionHelpers.getField(a.sideBarFragment, "gameList") != null);
        a.findViewById(R.id.rl_game_category).performClick();
        // Answers the game picker with game 4, built as a bean through Gson.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("selectGame", new Gson().fromJson("{id:'4',name:'王者荣耀'}", GameDetailBD.class)));
        waitFor(() -> "周末开黑".equals(a.titleEdit.getText().toString()));
        a.titleEdit.setText("今晚上分");
        // Missing permissions are asked for first; going live goes on once they are granted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        a.findViewById(R.id.start_live).performClick();
        assertEquals(3, shadowOf(a).getLastRequestedPermission().requestCode);
        assertNull(shadowOf(a).getNextStartedActivity().getComponent()); // the system's permission screen
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Granting the permissions and delivering the result by hand lets going live carry on.
        a.onRequestPermissionsResult(3, PERMISSIONS, new int[]{0, 0});
        // Going live ends with the live screen started and the chat socket open.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null && ChatServer.getSocket() != null);
        ShadowActivity.IntentForResult live = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LiveStreamingActivity.class.getName(), live.intent.getComponent().getClassName());
        assertTrue(server.liveRooms.contains("110001"));
        // The start request carried the edited title and the chosen game id.
        assertEquals("今晚上分 4", anchor.getString("title") + " " + anchor.getInt("gameId"));
        AnchorInfo info = AnchorToolApplication.getAnchorInfo();
        assertTrue(info.cdn.matches("127\\.0\\.0\\.\\d/live"));
        // The full RTMP URL is built from the CDN, the hub, room 110001, a key of 1 and the user
        // token.
        assertEquals("rtmp://" + info.cdn + "/example-hub/room110001?key=1&token=" + info.userToken, info.fullRtmpUrl);
        assertEquals(View.VISIBLE, a.stopLiveButton.getVisibility());

        // A room-ready notice while live asks the server again; its refusal is shown.
        server.route("/api/live/start", r -> ReplacementServer.error(2, "直播间已关闭"));
        // A room-ready notice through ExitNotifier makes the screen send the start request again.
        ExitNotifier.getInstance().notifyStop();
        waitFor(() -> "直播间已关闭".equals(ShadowToast.getTextOfLatestToast()));

        // The stop button ends the room on the server and hides itself.
        a.stopLiveButton.performClick();
        waitFor(() -> !server.liveRooms.contains("110001") && a.stopLiveButton.getVisibility() == View.GONE);
        // Stopped on the live screen instead, whose summary answers RESULT_OK: the main screen stops the room.
        server.liveRooms.add("110001");
        shadowOf(a).receiveResult(live.intent, Activity.RESULT_OK, null);
        waitFor(() -> !server.liveRooms.contains("110001"));
    }

    @Test
    public void aDispatchReplyWithoutSuggestionLeavesTheLiveUnstarted() throws Exception {
        // The dispatch route answers an empty object, so the screen gets no suggestion to start
        // from.
        server.route("/dnionpush", r -> "{}");
        StartLiveActivity a = openWithCover();
        a.findViewById(R.id.start_live).performClick();
        waitFor(() -> !StartLiveActivity.liveActive);
        ShadowLooper.idleMainLooper();
        assertNull(ChatServer.getSocket());
        // The start button is enabled again, and no chat socket was opened.
        assertTrue(a.findViewById(R.id.start_live).isEnabled());
    }

    @Test
    public void gameLiveStartsTheRecorderAndGameScreen() throws Exception {
        AppSettings.getInstance().setLiveWay("screen");
        ShadowSettings.setCanDrawOverlays(true);
        ChatTestSupport.floatingBar();
        StartLiveActivity a = openWithCover();
        a.findViewById(R.id.start_live).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult consent = shadowOf(a).getNextStartedActivityForResult();
        // Screen live first asks for capture consent with request code 1.
        assertEquals(1, consent.requestCode);
        // The consent's answer carries the system's projection as a binder.
        Binder binder = new Binder();
        // Wraps the projection from ChatTestSupport in a binder under the IMediaProjection
        // interface name, so MediaProjectionManager can read it back from the result.
        binder.attachInterface(ReflectionHelpers.getField(ChatTestSupport.projection(), "mImpl"),
                "android.media.projection.IMediaProjection");
        Bundle extras = new Bundle();
        // The extra's key is read from the manager's static field, so it matches the key that
        // class reads.
        extras.putBinder(ReflectionHelpers.getStaticField(MediaProjectionManager.class, "EXTRA_MEDIA_PROJECTION"), binder);
        Intent granted = new Intent().putExtras(extras);
        shadowOf(a).receiveResult(consent.intent, Activity.RESULT_OK, granted);
        assertEquals(GameLivingActivity.class.getName(), next(a));
        // Consent starts the recorder, the game screen and the room.
        assertNotNull(ScreenRecorder.getCurrent());
        assertTrue(server.liveRooms.contains("110001"));

        // A recorder failure stops the live and says why.
        CrashReporter.report(3);
        ShadowLooper.idleMainLooper();
        assertEquals(a.getString(R.string.permission_or_failed_screenRecoder),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        waitFor(() -> !server.liveRooms.contains("110001"));
    }

    @Test
    public void sideBarRowsAndSwitchingAccount() throws Exception {
        StartLiveActivity a = open();
        waitFor(() -> ReflectionHelpers.getField(a.sideBarFragment, "gameList") != null);
        a.findViewById(R.id.rl_game_category).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The picker receives the side bar's game list, which holds four games.
        assertEquals(4, ((com.ralvalor.anchortooldemo.bean.GameListBD) pick.intent.getSerializableExtra("gameList")).getCnt());
        GameDetailBD game = new Gson().fromJson("{id:'4',name:'王者荣耀'}", GameDetailBD.class);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("selectGame", game));
        assertEquals("王者荣耀", text(a, R.id.tv_gameName));
        // The picked game's id is stored in the anchor info.
        assertEquals(4, AnchorToolApplication.getAnchorInfo().gameId);
        a.findViewById(R.id.rl_giftRecord).performClick();
        assertEquals(GiftsRecordActivity.class.getName(), next(a));
        a.findViewById(R.id.rl_messageCenter).performClick();
        assertEquals(LetterActivity.class.getName(), next(a));
        a.findViewById(R.id.rl_networkSpeed).performClick();
        assertEquals(NetworkSpeedActivity.class.getName(), next(a));

        String token = AnchorToolApplication.getAnchorInfo().userToken;
        // Switching account asks first. Confirming starts the launcher, finishes this screen and
        // ends the session on the server.
        a.findViewById(R.id.bt_accountSwitch).performClick();
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
        waitFor(() -> !server.sessions.containsKey(token));
    }

    @Test
    public void sharePopupSharesTheRoomOrSaysTheClientIsMissing() throws Exception {
        StartLiveActivity a = open();
        a.titleEdit.setText("今晚上分");
        a.findViewById(R.id.iv_share).performClick();
        assertTrue(a.sharePopup.isShowing());
        GridView grid = a.sharePopup.getContentView().findViewById(R.id.zqm_share_item);
        // Five share targets, one per cell.
        assertEquals(5, grid.getAdapter().getCount());
        String link = "/110001?_p=10001";
        String text = "我正在#星云TV#观看大神主播一号的现场直播：【今晚上分】";
        // Static records of the last WeChat and Weibo requests, cleared so that nothing earlier
        // counts.
        WXAPIFactory.lastReq = null;
        WeiboShareSDK.lastRequest = null;
        // Cells: 0 Weibo, 1 QQ, 2 QZone, 3 WeChat timeline, 4 WeChat session; no client installed yet.
        for (int cell : new int[]{0, 3, 4}) {
            tap(grid, cell);
            assertEquals(a.getString(cell == 0 ? R.string.uninstalled_client_weibo : R.string.uninstalled_client_wechat),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
        assertNull(WXAPIFactory.lastReq);
        assertNull(WeiboShareSDK.lastRequest);
        // QQ and QZone share without a client check, and their parameters hold the room link and
        // the title text.
        for (int cell = 1; cell <= 2; cell++) {
            tap(grid, cell);
            assertEquals(cell == 1 ? "shareToQQ" : "shareToQzone", Tencent.lastCall);
            assertTrue(Tencent.lastParams.getString("targetUrl").endsWith(link));
            assertTrue((Tencent.lastParams.getString("title") + Tencent.lastParams.getString("summary")).startsWith(text));
        }

        // Registers both packages with the package manager so the client checks pass.
        for (String client : new String[]{"com.sina.weibo", "com.tencent.mm"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = client;
            shadowOf(a.getPackageManager()).installPackage(info);
        }
        tap(grid, 0);
        // The Weibo share is a web page carrying the full room link, the text and a thumbnail.
        WebpageObject page = (WebpageObject) WeiboShareSDK.lastRequest.multiMessage.mediaObject;
        assertEquals("http://www.stream-site.example" + link, page.actionUrl);
        assertTrue(WeiboShareSDK.lastRequest.multiMessage.textObject.text.startsWith(text));
        assertNotNull(page.thumbData);
        // The Weibo client answers by starting the main screen again.
        a.onNewIntent(shadowOf(a).getNextStartedActivity());
        for (int cell = 3; cell <= 4; cell++) {
            tap(grid, cell);
            SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
            // Cell 3 shares to the WeChat timeline and cell 4 to a chat session.
            assertEquals(cell == 3 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession, req.scene);
            assertTrue(req.message.title.startsWith(text));
            assertNotNull(req.message.thumbData);
        }
    }

    private static void tap(GridView grid, int cell) {
        // Builds the cell's view and clicks it with both position and id set to the cell index,
        // then runs the posted work.
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void backAsksThenExitStopsTheLiveAndClosesEveryScreen() throws Exception {
        StartLiveActivity a = open();
        // Marks the room as live on the server and sets the screen's live state, so exit has a
        // live to stop.
        server.liveRooms.add("110001");
        StartLiveActivity.setLiveState(a, 2);
        ChatServer.getInstance().requestChatRoom();
        waitFor(() -> ChatServer.getSocket() != null);
        // A second screen, used to check that exit finishes every open activity.
        Activity other = Robolectric.buildActivity(GiftsRecordActivity.class).setup().get();
        ChatTestSupport.floatingBar();
        FloatingBarHelper.setup(a.getApplicationContext());
        ShadowLooper.idleMainLooper();
        // The floating bar service is running before the exit.
        assertNotNull(ReflectionHelpers.getStaticField(FloatingBarHelper.class, "service"));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出主播工具", shadowOf(exit).getTitle().toString());
        // The process exit is refused here; everything before it has run.
        SecurityManager refuseExit = new SecurityManager() {
            public void checkPermission(Permission p) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        System.setSecurityManager(refuseExit);
        try {
            tapDialog(DialogInterface.BUTTON_POSITIVE);
            fail("no exit");
        } catch (SecurityException e) {
            // The exit code is 0, and the checks below show the cleanup ran before it.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally, so later tests run without it.
            System.setSecurityManager(null);
        }
        assertEquals(null, ChatServer.getSocket());
        assertNull(ReflectionHelpers.getStaticField(FloatingBarHelper.class, "service"));
        assertTrue(other.isFinishing());
        assertTrue(a.isFinishing());
        // The live stop reaches the server asynchronously.
        waitFor(() -> !server.liveRooms.contains("110001"));
    }
}
