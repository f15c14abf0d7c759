/*
 * Drives the launcher screen under Robolectric against a local test server that is started fresh
 * for every test. It covers password login, automatic login from a saved session, the social
 * sign-in buttons and the register link. Each test opens the activity through open(), fills in and
 * clicks through login(), and answers the captcha through RegistrationTest.answerCaptcha. It then
 * polls with waitFor until the asynchronous server round trip shows on screen, and reads the
 * started screen through next(). The server's sessions and accounts maps are shared state: tests
 * seed them before opening, then check that the token the app holds maps to the expected account.
 */
package com.ralvalor.anchortooldemo;

import static com.ralvalor.anchortooldemo.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.activity.register.BindPhoneActivity;
import com.ralvalor.anchortooldemo.activity.register.CheckPhoneActivity;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import replacement.ReplacementServer;

/** The launcher: password, saved session, social sign-in and the register-or-bind prompt (issue 11, job 1; issue 2, jobs 1-2). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Started in setUp and stopped in tearDown, so every test sees a fresh set of accounts,
     * sessions and routes.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ChatTestSupport.startServer();
        // Clears the process-wide anchor info, so the getAnchorInfo reads below reflect only
        // logins made within this test.
        AnchorToolApplication.setAnchorInfo(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private LoginActivity open() {
        // setup() takes the activity through create, start and resume; windowFocusChanged(true)
        // then reports the window as focused, as it would be on a device.
        return Robolectric.buildActivity(LoginActivity.class).setup().windowFocusChanged(true).get();
    }

    private static String next(LoginActivity a) {
        // Pops the next started intent, so each call sees a newer one. It returns null when
        // nothing was started, otherwise the target class name, for comparing with
        // Class.getName().
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    private static void login(LoginActivity a, String account, String password) {
        a.accountEdit.setText(account);
        a.passwordEdit.setText(password);
        // Clicking bt_login only starts the attempt; callers answer the captcha and wait for the
        // outcome themselves.
        a.findViewById(R.id.bt_login).performClick();
    }

    @Test
    public void passwordLoginChecksFieldsAndOpensMainScreen() throws Exception {
        LoginActivity a = open();
        // An empty password is refused on the device, before any captcha or request, with the
        // empty-field toast.
        login(a, "anchor01", "");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        login(a, "anchor01", "wrong");
        // The wrong-password attempt still passes the captcha, so the failure toast comes from the
        // server's answer.
        RegistrationTest.answerCaptcha(true);
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Two toasts in all, one from the empty-field check and one for the failure, so the
        // failure was shown only once.
        assertEquals(2, ShadowToast.shownToastCount()); // the failure is reported once
        // A failed login leaves no saved session behind.
        assertEquals("", AppSettings.getInstance().getLiveRoomInfo());
        login(a, "anchor01", "pass01");
        RegistrationTest.answerCaptcha(true);
        waitFor(a::isFinishing);
        assertEquals(StartLiveActivity.class.getName(), next(a));
        String token = AnchorToolApplication.getAnchorInfo().userToken;
        // The token the app keeps is one the server issued for anchor01.
        assertEquals("anchor01", server.sessions.get(token));
        assertEquals("anchor01", AppSettings.getInstance().getAccount());
        // The saved session is the server's login reply, and its data object holds the same token;
        // this is what a later launch reads back.
        assertEquals(token, new JSONObject(AppSettings.getInstance().getLiveRoomInfo()).getJSONObject("data").getString("userToken"));
        // Scans every captured log message for the token.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains(token))); // the token stays out of the log capture
    }

    private void saveSession(String token) throws Exception {
        // Copies anchor01's server record through its JSON text, so adding userToken leaves the
        // server's own object untouched. It then wraps the copy in the server's success envelope,
        // as a saved login reply.
        JSONObject data = new JSONObject(server.accounts.get("anchor01").toString()).put("userToken", token);
        AppSettings.getInstance().setLiveRoomInfo(ReplacementServer.ok(data).toString());
    }

    @Test
    public void savedSessionLogsInByItselfAndARejectedOneIsCleared() throws Exception {
        // The server holds no session for this token, so it rejects it.
        saveSession("expired");
        LoginActivity rejected = open();
        // The rejected session is wiped, and the launcher stays open for a manual login.
        waitFor(() -> AppSettings.getInstance().getLiveRoomInfo().isEmpty());
        assertFalse(rejected.isFinishing());
        // Registers tok-1 on the server so that this saved session is accepted.
        server.sessions.put("tok-1", "anchor01");
        saveSession("tok-1");
        server.accounts.get("anchor01").put("anchorIcon", "/cover/new.jpg"); // changed after the session was saved
        LoginActivity a = open();
        waitFor(a::isFinishing);
        assertEquals(StartLiveActivity.class.getName(), next(a));
        // Both the in-memory info and the saved copy carry the server's newer icon, so the session
        // was refreshed from the server rather than reused as stored.
        assertEquals("/cover/new.jpg", AnchorToolApplication.getAnchorInfo().anchorIcon);
        assertEquals("/cover/new.jpg", new JSONObject(AppSettings.getInstance().getLiveRoomInfo()).getJSONObject("data").getString("anchorIcon"));
    }

    @Test
    public void socialLoginsReachTheServerAndNewcomersAreAskedToBind() throws Exception {
        // A password login of an account that is not an anchor gets the same prompt, to the phone check.
        server.addAccount("fan01", "pw01", "粉丝");
        // Each pair gives a button id and the account the server must end up holding a session
        // for; fan01 goes through the password form instead of a button.
        String[][] cases = {{"bt_login_weibo", "wb_standin-uid"}, {"bt_login_wechat", "wx_standin-openid"},
                {"bt_login_qq", "qq_standin-openid"}, {"bt_login", "fan01"}};
        for (String[] c : cases) {
            // Wiping the saved session keeps each open() from logging in by itself.
            AppSettings.getInstance().setLiveRoomInfo("");
            LoginActivity a = open();
            if (c[1].equals("fan01")) {
                login(a, "fan01", "pw01");
                RegistrationTest.answerCaptcha(true);
            } else {
                // Looks the button up by its resource name, since the case holds the id as a
                // string.
                a.findViewById(a.getResources().getIdentifier(c[0], "id", a.getPackageName())).performClick();
            }
            // Waits until the latest dialog is the not-anchor prompt, compared against the app's
            // own string resource.
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && a.getString(R.string.not_anchor_content)
                    .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
            // Even an account that is not an anchor gets a session, so the sign-in reached the
            // server before the prompt appeared.
            assertEquals(c[1], server.sessions.get(AnchorToolApplication.getAnchorInfo().userToken));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // The password account goes on to the phone check, and the social sign-ins go on to
            // phone binding.
            assertEquals((c[1].equals("fan01") ? CheckPhoneActivity.class : BindPhoneActivity.class).getName(), next(a));
            // Forgets this round's dialog, so the next round's wait cannot match it.
            ShadowAlertDialog.reset();
        }
        LoginActivity a = open();
        // The register link needs no server round trip, so the next started screen is checked at
        // once.
        a.findViewById(R.id.tv_register).performClick();
        assertEquals(RegisterAccountActivity.class.getName(), next(a));
    }
}
