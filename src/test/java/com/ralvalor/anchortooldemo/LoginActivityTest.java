package com.ralvalor.anchortooldemo;

import static com.ralvalor.anchortooldemo.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.activity.register.BindPhoneActivity;
import com.ralvalor.anchortooldemo.activity.register.RegisterAccountActivity;
import com.ralvalor.anchortooldemo.activity.register.RegistrationTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import replacement.ReplacementServer;

/** The launcher: password, saved session, social sign-in and the register-or-bind prompt (issue 11, job 1). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ChatTestSupport.startServer();
        AnchorToolApplication.setAnchorInfo(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().windowFocusChanged(true).get();
    }

    private static String next(LoginActivity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    private static void login(LoginActivity a, String account, String password) {
        a.accountEdit.setText(account);
        a.passwordEdit.setText(password);
        a.findViewById(R.id.bt_login).performClick();
    }

    @Test
    public void passwordLoginChecksFieldsAndOpensMainScreen() throws Exception {
        LoginActivity a = open();
        login(a, "anchor01", "");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        login(a, "anchor01", "wrong");
        RegistrationTest.answerCaptcha(true);
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        login(a, "anchor01", "pass01");
        RegistrationTest.answerCaptcha(true);
        waitFor(a::isFinishing);
        assertEquals(StartLiveActivity.class.getName(), next(a));
        assertEquals("anchor01", server.sessions.get(AnchorToolApplication.getAnchorInfo().userToken));
    }

    @Test
    public void savedSessionLogsInByItself() throws Exception {
        server.sessions.put("tok-1", "anchor01");
        JSONObject data = new JSONObject(server.accounts.get("anchor01").toString()).put("userToken", "tok-1");
        AppSettings.getInstance().setLiveRoomInfo(ReplacementServer.ok(data).toString());
        LoginActivity a = open();
        waitFor(a::isFinishing);
        assertEquals(StartLiveActivity.class.getName(), next(a));
    }

    @Test
    public void socialLoginsReachTheServerAndNewcomersAreAskedToBind() throws Exception {
        String[][] cases = {{"bt_login_weibo", "wb_standin-uid"}, {"bt_login_wechat", "wx_standin-openid"},
                {"bt_login_qq", "qq_standin-openid"}};
        for (String[] c : cases) {
            AppSettings.getInstance().setLiveRoomInfo("");
            LoginActivity a = open();
            a.findViewById(a.getResources().getIdentifier(c[0], "id", a.getPackageName())).performClick();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(a.getString(R.string.not_anchor_content), shadowOf(prompt).getMessage().toString());
            assertEquals(c[1], server.sessions.get(AnchorToolApplication.getAnchorInfo().userToken));
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(BindPhoneActivity.class.getName(), next(a));
            ShadowAlertDialog.reset();
        }
        LoginActivity a = open();
        a.findViewById(R.id.tv_register).performClick();
        assertEquals(RegisterAccountActivity.class.getName(), next(a));
    }
}
