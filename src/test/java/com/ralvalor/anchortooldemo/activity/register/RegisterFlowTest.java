/*
 * Robolectric tests walking the registration screens against a ReplacementServer: phone sign-up,
 * material, identity photos, the finished application, phone check and binding. Each test asserts
 * both what the screen shows and the server's accounts, sessions, sms codes and files. login
 * creates an account and a session directly on the server and gives the app the token, skipping
 * the login screen. Server-bound steps are awaited with waitFor. next reads the class name of the
 * next activity started. The screens' captcha dialogs are answered through
 * RegistrationTest.answerCaptcha.
 */
package com.ralvalor.anchortooldemo.activity.register;

import static com.ralvalor.anchortooldemo.activity.register.RegistrationTest.answerCaptcha;
import static com.ralvalor.anchortooldemo.ChatTestSupport.next;
import static com.ralvalor.anchortooldemo.ChatTestSupport.text;
import static com.ralvalor.anchortooldemo.ChatTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.AnchorInfo;
import com.ralvalor.anchortooldemo.AnchorToolApplication;
import com.ralvalor.anchortooldemo.ChatTestSupport;
import com.ralvalor.anchortooldemo.LoginActivity;
import com.ralvalor.anchortooldemo.StartLiveActivity;
import com.ralvalor.anchortooldemo.activity.AreaSelectActivity;
import com.ralvalor.anchortooldemo.activity.LegalNoticesActivity;
import com.ralvalor.anchortooldemo.bean.AreaBD;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import replacement.ReplacementServer;

/** The registration screens that reach the login and main screens (compiled once that cluster builds). */
@RunWith(RobolectricTestRunner.class)
public class RegisterFlowTest {
    /**
     * A new server per test, started in setUp and stopped in tearDown.
     */
    ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ChatTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A fresh account with a session, the app holding its token as after a login. */
    JSONObject login(String account) throws Exception {
        // Later assertions read this same object to see what the server changed.
        JSONObject a = server.addAccount(account, "pw", "新人" + account).put("applyStatus", "2");
        // Maps the token to the account so the server accepts the app's requests as this user.
        server.sessions.put("tok-" + account, account);
        // Works on a copy through toString, so userToken is added only to what the app holds, not
        // to the server's account.
        JSONObject data = new JSONObject(a.toString()).put("userToken", "tok-" + account);
        // Wrapped under "data", the shape of a login reply, so AnchorInfo can read it.
        AnchorToolApplication.setAnchorInfo(new AnchorInfo(new JSONObject().put("data", data)));
        return a;
    }


    /**
     * Works for any TextView, including the EditText fields used here.
     */
    static void set(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }


    static void waitForToast(String message) throws Exception {
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerByPhoneLogsInAndOpensMaterial() throws Exception {
        RegisterAccountActivity a = Robolectric.buildActivity(RegisterAccountActivity.class).setup()
                .windowFocusChanged(true).get();
        a.findViewById(R.id.rl_select_area).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AreaSelectActivity.class.getName(), pick.getComponent().getClassName());
        // The area picker's result arrives as an AreaBD; the screen then shows its code.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selectArea", new AreaBD("+852", "香港")));
        assertEquals("+852", text(a, R.id.tv_area_code));

        Button send = a.findViewById(R.id.bt_sendsms);
        Button register = a.findViewById(R.id.bt_register);
        // The send-code button stays disabled until a phone number is entered.
        assertFalse(send.isEnabled());
        set(a, R.id.et_phoneNum, "61234567");
        assertTrue(send.isEnabled());
        send.performClick();
        answerCaptcha(true);
        waitForToast("验证码已发送");
        // The button's countdown has started once it shows the remaining time.
        waitFor(() -> send.getText().toString().startsWith("发送验证码("));
        // Stops the countdown from running on during the rest of the test.
        a.countingDown = false;

        set(a, R.id.et_nickName, "新主播");
        set(a, R.id.et_password, "secret");
        set(a, R.id.et_code, "000000");
        // Every field is filled but the agreement is unchecked, so register stays disabled.
        // Clearing the password below disables it again.
        assertFalse(register.isEnabled());
        ((CheckBox) a.findViewById(R.id.cb_legal_notices)).setChecked(true);
        assertTrue(register.isEnabled());
        set(a, R.id.et_password, "");
        assertFalse(register.isEnabled());
        set(a, R.id.et_password, "secret");
        register.performClick();
        // "000000" is not the code the server sent.
        waitForToast("验证码错误");

        set(a, R.id.et_code, server.smsCodes.get("+85261234567"));
        // The code was looked up under the area code joined to the number: +852 and 61234567 give
        // +85261234567. With it, registration succeeds and the screen closes.
        register.performClick();
        waitFor(a::isFinishing);
        // The server keys the new account by the number without its area code.
        assertEquals("新主播", server.accounts.get("61234567").getString("nickName"));
        // The app's stored token maps to the new account, so it is logged in.
        assertEquals("61234567", server.sessions.get(AnchorToolApplication.getAnchorInfo().userToken));
        assertEquals(CompleteMaterialActivity.class.getName(), next(a));
    }

    @Test
    public void materialThenIdentityPhotosThenApplicationSubmitted() throws Exception {
        JSONObject account = login("13700000000");
        CompleteMaterialActivity m = Robolectric.buildActivity(CompleteMaterialActivity.class).setup().get();
        // The game list loads asynchronously and must be there before the picker opens.
        waitFor(() -> m.gameList != null);
        m.findViewById(R.id.ll_select_game).performClick();
        Intent pick = shadowOf(m).getNextStartedActivityForResult().intent;
        assertEquals(SelectGameCategoryActivity.class.getName(), pick.getComponent().getClassName());
        SelectGameCategoryActivity picker = Robolectric.buildActivity(SelectGameCategoryActivity.class, pick).setup().get();
        picker.gameListView.getWrappedList().performItemClick(null, 2, 2); // D L W Y: 王者荣耀
        assertTrue(picker.isFinishing());
        // Passes the picker's own result code and intent back to the material screen, as a real
        // return would.
        shadowOf(m).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("王者荣耀", text(m, R.id.tv_game));
        m.findViewById(R.id.bt_submit).performClick();
        // Submitting without a gender is refused before anything is sent.
        waitForToast("请选择性别");
        m.findViewById(R.id.anchor_gender_woman).performClick();
        m.findViewById(R.id.anchor_abroad_yes).performClick();
        m.findViewById(R.id.bt_submit).performClick();
        waitFor(m::isFinishing);
        // Reads the server's gender, isAbroad, gameId and applyStatus as one space-joined string,
        // here 1, 1, 4 and 4.
        assertEquals("1 1 4 4", account.get("gender") + " " + account.get("isAbroad") + " "
                + account.get("gameId") + " " + account.get("applyStatus"));
        assertEquals(CheckIdentityActivity.class.getName(), next(m));

        CheckIdentityActivity c = Robolectric.buildActivity(CheckIdentityActivity.class).setup().get();
        c.findViewById(R.id.bt_submit).performClick();
        waitForToast("请上传身份证正反面照片");
        File photo = File.createTempFile("idcard", ".jpg");
        // A small fixed byte content, so the server's stored upload can be compared byte for byte.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 0, 13, 10, 45, 45, (byte) 0xFF, (byte) 0xD9});
        // The same photo goes to both sides. The wait checks the URL of whichever side
        // isFrontSelected marks.
        for (int button : new int[]{R.id.bt_id_front, R.id.bt_id_back}) {
            c.findViewById(button).performClick();
            Intent get = shadowOf(c).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
            shadowOf(c).receiveResult(get, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            waitFor(() -> c.isFrontSelected ? c.idCardFrontUrl != null : c.idCardBackUrl != null);
        }
        // Only the back image's stored bytes are compared.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), server.files.get(c.idCardBackUrl));
        c.findViewById(R.id.bt_submit).performClick();
        waitFor(c::isFinishing);
        assertEquals(CompleteApply.class.getName(), next(c));
        // Submitting the identity step sets applyStatus to "0" on the server.
        assertEquals("0", account.get("applyStatus"));

        CompleteApply done = Robolectric.buildActivity(CompleteApply.class).setup().get();
        String roomUrl = "http://www.livestream.example" + account.getString("roomUrl");
        // The room address is built from the account's roomUrl and shows only after an
        // asynchronous load.
        waitFor(() -> text(done, R.id.tv_room_url).equals(roomUrl));
        done.findViewById(R.id.bt_start_live).performClick();
        assertEquals(StartLiveActivity.class.getName(), next(done));
        // A fresh screen tests the login button, which opens the login screen and closes this one.
        CompleteApply other = Robolectric.buildActivity(CompleteApply.class).setup().get();
        other.findViewById(R.id.bt_login).performClick();
        assertEquals(LoginActivity.class.getName(), next(other));
        assertTrue(other.isFinishing());
    }

    @Test
    public void unreadableUploadReplyFailsAndClosesTheProgress() throws Exception {
        login("13700000001");
        // The upload reply is HTML instead of JSON, so the app cannot parse it.
        server.route("/api/upload", r -> "<html>busy</html>");
        CheckIdentityActivity c = Robolectric.buildActivity(CheckIdentityActivity.class).setup().get();
        File photo = File.createTempFile("idcard", ".jpg");
        c.findViewById(R.id.bt_id_front).performClick();
        Intent get = shadowOf(c).getNextStartedActivityForResult().intent;
        // The photo is an empty temp file; only the reply matters here.
        shadowOf(c).receiveResult(get, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The progress dialog shows as soon as the photo is picked, before the reply arrives.
        assertTrue(c.progressDialog.isShowing());
        // The unparseable reply toasts a failure and closes the progress dialog.
        waitForToast("上传失败");
        assertFalse(c.progressDialog.isShowing());
    }

    @Test
    public void checkPhoneNeedsCodeAgreementAndCaptcha() throws Exception {
        JSONObject account = login("wx_check");
        CheckPhoneActivity a = Robolectric.buildActivity(CheckPhoneActivity.class).setup().windowFocusChanged(true).get();
        set(a, R.id.et_phone, "13911112222");
        a.sendSmsText.performClick();
        waitForToast("验证码已发送");
        // The button shows 59s after the countdown's first tick.
        waitFor(() -> text(a, R.id.tv_send_sms).equals("59s"));
        a.findViewById(R.id.bt_next).performClick();
        // The checks run in order: empty code, then the agreement, then the captcha. Each of the
        // first two toasts without the server.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        set(a, R.id.et_sms_code, server.smsCodes.get("+8613911112222"));
        a.findViewById(R.id.bt_next).performClick();
        assertEquals("你还未阅读并同意《云帆个人直播协议》", ShadowToast.getTextOfLatestToast());
        a.agreementCheck.setChecked(true);
        a.findViewById(R.id.bt_next).performClick();
        answerCaptcha(true);
        waitFor(a::isFinishing);
        assertEquals("手机验证成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13911112222", account.getString("mobile"));
        assertEquals(CompleteMaterialActivity.class.getName(), next(a));
        // The login button still starts the login screen on the finished screen.
        a.findViewById(R.id.bt_login).performClick();
        assertEquals(LoginActivity.class.getName(), next(a));
        // Cancels the countdown so it does not outlive the test.
        a.timer.cancel();
    }

    /**
     * Opens the bind screen, requests a code for the phone, answers the captcha, then waits for
     * the countdown's first tick.
     */
    BindPhoneActivity sendBindCode(String phone) throws Exception {
        BindPhoneActivity a = Robolectric.buildActivity(BindPhoneActivity.class).setup().windowFocusChanged(true).get();
        set(a, R.id.et_phone, phone);
        a.sendCaptchaView.performClick();
        answerCaptcha(true);
        waitForToast("验证码已发送");
        waitFor(() -> "发送验证码(59)".equals(a.sendCaptchaView.getText().toString()));
        return a;
    }

    @Test
    public void bindPhoneRefusesWrongCodeAndTakenPhoneThenBinds() throws Exception {
        JSONObject account = login("qq_bind");
        BindPhoneActivity a = sendBindCode("13800000001");
        set(a, R.id.et_captcha, "x");
        a.findViewById(R.id.bt_bind).performClick();
        waitForToast("验证码错误");
        // A wrong code clears the code field.
        assertEquals("", a.captchaEdit.getText().toString());
        set(a, R.id.et_captcha, server.smsCodes.get("+8613800000001"));
        a.findViewById(R.id.bt_bind).performClick();
        // The server refuses this number because another account already holds it.
        waitForToast("该手机号已绑定其他账号");
        a.timer.cancel();

        BindPhoneActivity b = sendBindCode("13911113333");
        set(b, R.id.et_captcha, server.smsCodes.get("+8613911113333"));
        b.findViewById(R.id.bt_bind).performClick();
        waitForToast("绑定成功");
        assertEquals("13911113333", account.getString("mobile"));
        assertEquals(CompleteMaterialActivity.class.getName(), next(b));
        b.timer.cancel();
    }

    @Test
    public void notBoundGoesToBindingOrCloses() {
        // These screens only navigate, so no login or server state is needed.
        BindPhoneActivity b = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        b.findViewById(R.id.bt_not_bind).performClick();
        assertEquals(NotBindActivity.class.getName(), next(b));
        NotBindActivity n = Robolectric.buildActivity(NotBindActivity.class).setup().get();
        n.findViewById(R.id.bt_next).performClick();
        assertEquals(BindPhoneActivity.class.getName(), next(n));
        // Going on to binding also closes the not-bind screen.
        assertTrue(n.isFinishing());
        // The close button closes the screen without starting another.
        NotBindActivity close = Robolectric.buildActivity(NotBindActivity.class).setup().get();
        close.findViewById(R.id.bt_close).performClick();
        assertTrue(close.isFinishing());
    }

    @Test
    public void legalNoticesOpenFromTheAgreementLink() {
        RegisterAccountActivity a = Robolectric.buildActivity(RegisterAccountActivity.class).setup().get();
        a.findViewById(R.id.tv_legal_notices).performClick();
        assertEquals(LegalNoticesActivity.class.getName(), next(a));
        LegalNoticesActivity legal = Robolectric.buildActivity(LegalNoticesActivity.class).setup().get();
        legal.findViewById(R.id.iv_back).performClick();
        assertTrue(legal.isFinishing());
    }
}
