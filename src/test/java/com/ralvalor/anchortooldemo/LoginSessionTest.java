package com.ralvalor.anchortooldemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.loopj.android.http.RequestParams;
import com.ralvalor.anchortooldemo.activity.SuperActivity;
import com.ralvalor.anchortooldemo.utils.LoginCallback;
import com.ralvalor.anchortooldemo.utils.LoginService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import replacement.ReplacementServer;

/** Login with account and password, and the saved session (issue 2, jobs 1 and 2). */
@RunWith(RobolectricTestRunner.class)
public class LoginSessionTest {

    private ReplacementServer server;
    private Activity activity;
    /** Results as "onResult:ok:desc" / "onReLoginResult:ok:desc". */
    private final List<String> results = new ArrayList<>();
    private final LoginCallback callback = new LoginCallback() {
        @Override
        public void onResult(boolean ok, String desc) {
            results.add("onResult:" + ok + ":" + desc);
        }

        @Override
        public void onReLoginResult(boolean ok, String desc) {
            results.add("onReLoginResult:" + ok + ":" + desc);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        AnchorToolApplication.setAnchorInfo(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Idles the main looper until a result arrives, then a little longer to catch repeats. */
    private void awaitResult() throws InterruptedException {
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        for (int i = 0; i < 8; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    private void login(String account, String password) throws InterruptedException {
        activity = Robolectric.buildActivity(SuperActivity.class).setup().get();
        RequestParams params = new RequestParams();
        params.add("account", account);
        params.add("password", password);
        server.captchas.put("solved", "verified"); // as the captcha dialog leaves it
        params.add("captchaToken", "solved");
        new LoginService(activity, callback).sendLogin(params);
        awaitResult();
    }

    @Test
    public void loginKeepsAnchorAndSession() throws Exception {
        login("anchor01", "pass01");
        assertEquals("[onResult:true:ok]", results.toString());
        AnchorInfo anchor = AnchorToolApplication.getAnchorInfo();
        assertEquals("主播一号", anchor.nickName);
        assertEquals("anchor01", server.sessions.get(anchor.userToken));
        assertEquals("anchor01", AppSettings.getInstance().getAccount());
        JSONObject saved = new JSONObject(AppSettings.getInstance().getLiveRoomInfo());
        assertEquals(anchor.userToken, saved.getJSONObject("data").getString("userToken"));
    }

    @Test
    public void wrongPasswordReportsServerMessageOnce() throws Exception {
        login("anchor01", "wrong");
        assertEquals("[onResult:false:账号或密码错误]", results.toString());
        assertEquals("", AppSettings.getInstance().getLiveRoomInfo());
    }

    /** Saves a session as a login would, with the token the server knows (or not). */
    private void saveSession(String token) throws Exception {
        JSONObject data = new JSONObject(server.accounts.get("anchor02").toString())
                .put("userToken", token);
        AppSettings.getInstance().setLiveRoomInfo(ReplacementServer.ok(data).toString());
    }

    @Test
    public void savedSessionIsRestoredAndChecked() throws Exception {
        server.sessions.put("token-2", "anchor02");
        saveSession("token-2");
        activity = Robolectric.buildActivity(SuperActivity.class).setup().get();
        assertEquals("主播二号", AnchorToolApplication.getAnchorInfo().nickName);
        assertEquals("token-2", AnchorToolApplication.getAnchorInfo().userToken);

        new LoginService(activity, callback).autoLogin();
        awaitResult();
        assertEquals("[onReLoginResult:true:]", results.toString());
        assertFalse(AppSettings.getInstance().getLiveRoomInfo().isEmpty());
    }

    @Test
    public void rejectedTokenIsCleared() throws Exception {
        saveSession("expired");
        activity = Robolectric.buildActivity(SuperActivity.class).setup().get();
        new LoginService(activity, callback).autoLogin();
        awaitResult();
        assertEquals("[onReLoginResult:false:]", results.toString());
        assertTrue(AppSettings.getInstance().getLiveRoomInfo().isEmpty());
    }
}
