/*
 * Gives the letter and record tests their shared steps over two separate HTTP clients. appLogin
 * goes through the app's own ProxyHttpClient with a JSON callback and hands the reply to
 * AppSettings. call and solvedCaptcha use a plain HttpURLConnection and act as a second user next
 * to the app. Every login first fetches and answers a captcha, so solvedCaptcha runs before each
 * login post. pull drives a PullToRefreshListView with synthetic touch events, then polls until
 * the adapter holds the expected number of rows.
 */
package com.ralvalor.anchortooldemo.activity;

import static com.ralvalor.anchortooldemo.ChatTestSupport.waitFor;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ralvalor.anchortooldemo.AppSettings;
import com.ralvalor.anchortooldemo.utils.ApiUrls;
import com.ralvalor.anchortooldemo.utils.ProxyHttpClient;

import org.apache.http.Header;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import replacement.ReplacementServer;

/** Shared steps of the letter and record tests: app login, waiting, pulling a list, a second client. */
final class LettersRecordsSupport {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private LettersRecordsSupport() {
    }

    /** Logs the app in through the server as the side bar's user would be. */
    static void appLogin(String account, String password) throws Exception {
        // A one-element array lets the anonymous callback hand its reply back to this method,
        // because the callback can capture only effectively final locals.
        final JSONObject[] reply = new JSONObject[1];
        RequestParams p = new RequestParams();
        p.add("account", account);
        p.add("password", password);
        // The token sent here has already been verified with the server by solvedCaptcha, so the
        // login is not refused for the captcha.
        p.add("captchaToken", solvedCaptcha());
        ProxyHttpClient.post(ApiUrls.loginUrl(), p, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int s, Header[] h, JSONObject r) {
                // Only a successful JSON reply is recorded. On any failure reply[0] stays null,
                // and the wait below is not ended by its condition.
                reply[0] = r;
            }
        });
        // The post is asynchronous, so this polls until the callback has stored the reply.
        waitFor(() -> reply[0] != null);
        // This must come after the wait, since reply[0] is null until the callback runs.
        AppSettings.getInstance().saveAnchorInfo(reply[0]);
    }

    /** Scrolls to the list's end (up) or start, drags a finger on, waits for expected rows. */
    static void pull(PullToRefreshListView list, boolean up, int expected) throws Exception {
        ListView lv = list.getRefreshableView();
        // Up selects the last row and down selects the first, so the drag starts at the end the
        // gesture acts on. With 13 rows, up selects position 12.
        lv.setSelection(up ? lv.getAdapter().getCount() - 1 : 0);
        // Runs the queued layout for the new selection before any touch is sent.
        ShadowLooper.idleMainLooper();
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // Up starts 20 px above the bottom edge and moves 200 px toward the top. Down starts 20 px
        // below the top edge and moves 300 px down.
        float y = up ? list.getHeight() - 20 : 20;
        float dy = up ? -200 : 300;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves, each a quarter of dy and 20 ms apart. Pulling down, y goes 20, 95, 170, 245,
        // 320.
        for (int i = 1; i <= 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x,
                    y + dy * i / 4, 0));
        }
        // Releasing at the final point 100 ms after the press lets the list fire its refresh or
        // load-more.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
        ShadowLooper.idleMainLooper();
        // The wait checks for an exact count, not a change. A pull that should leave the count as
        // it was passes at once.
        waitFor(() -> lv.getAdapter().getCount() == expected);
    }

    /** A second client (not the app): logs in and posts a form, returning the reply. */
    static JSONObject call(ReplacementServer server, String account, String password, String path,
            String... form) throws Exception {
        // Logs in as the given account, reads data.userToken from the reply, then posts the form
        // to path with that token in the sid header.
        String base = server.baseUrl();
        String sid = post(base + "/api/login", null, "account", account, "password", password,
                "captchaToken", solvedCaptcha())
                .getJSONObject("data").getString("userToken");
        return post(base + path, sid, form);
    }

    /** The server's captcha, solved and verified as the captcha dialog does; a login sends its token. */
    static String solvedCaptcha() throws Exception {
        // Fetched over the plain client, so this never touches the app's own HTTP client or its
        // state.
        JSONObject c = post(ApiUrls.captchaUrl(), null).getJSONObject("data");
        // The question is split on spaces, and the first and third words are parsed as integers
        // and added; the second word is ignored. A question "3 + 4" gives the answer "7". Any
        // other shape throws here.
        String[] q = c.getString("question").split(" ");
        // The verify reply is not read. Only the token, now marked as solved on the server, is
        // returned.
        post(ApiUrls.captchaVerifyUrl(), null, "captchaToken", c.getString("token"),
                "captchaAnswer", String.valueOf(Integer.parseInt(q[0]) + Integer.parseInt(q[2])));
        return c.getString("token");
    }

    /**
     * form holds alternating keys and values. Keys go in as they are, and values are URL-encoded
     * as UTF-8. An odd-length form throws on form[i + 1].
     */
    private static JSONObject post(String url, String sid, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=')
                    .append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Login and captcha requests pass null and send no sid header.
        if (sid != null) {
            c.setRequestProperty("sid", sid);
        }
        // The output stream is closed before the response is read, which completes the request
        // body.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Reads the whole body as one JSON object. HttpURLConnection throws an IOException here
        // for an error status, so a refused request fails the test instead of returning JSON.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
