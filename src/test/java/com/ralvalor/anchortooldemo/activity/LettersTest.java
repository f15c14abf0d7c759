package com.ralvalor.anchortooldemo.activity;

import static com.ralvalor.anchortooldemo.activity.LettersRecordsSupport.appLogin;
import static com.ralvalor.anchortooldemo.activity.LettersRecordsSupport.call;
import static com.ralvalor.anchortooldemo.activity.LettersRecordsSupport.drag;
import static com.ralvalor.anchortooldemo.activity.LettersRecordsSupport.startServer;
import static com.ralvalor.anchortooldemo.activity.LettersRecordsSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LettersRecordsSupport.RealTabHost.class, LettersRecordsSupport.RealTabSpec.class})
public class LettersTest {
    private ReplacementServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        base = server.baseUrl();
        appLogin("anchor01", "pass01");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private LetterActivity openMailbox() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LetterActivity.class);
        return Robolectric.buildActivity(LetterActivity.class, intent).setup().get();
    }

    private static ListView list(LetterActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.letter_list)).getRefreshableView();
    }

    private static JSONObject letter(LetterActivity a, int position) {
        return (JSONObject) list(a).getAdapter().getItem(position);
    }

    private static void menu(LetterActivity a, int itemId, int position) {
        a.onContextItemSelected(new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        });
    }

    private JSONArray box(String account, String password, String path) throws Exception {
        JSONObject data = call(base, account, password, path, "page", "1").getJSONObject("data");
        JSONArray all = new JSONArray();
        for (java.util.Iterator<String> it = data.keys(); it.hasNext(); ) {
            JSONArray day = data.getJSONArray(it.next());
            for (int i = 0; i < day.length(); i++) {
                all.put(day.getJSONObject(i));
            }
        }
        return all;
    }

    @Test
    public void mailboxPagesReloadsDeletesAndRefuses() throws Exception {
        for (int i = 1; i <= 12; i++) {
            call(base, "anchor02", "pass02", "/api/letter/send", "touid", "10001", "title", "信" + i,
                    "content", "内容" + i);
        }
        LetterActivity a = openMailbox();
        ListView lv = list(a);
        waitFor(() -> lv.getAdapter().getCount() == 10);
        assertEquals(View.GONE, a.loadingView.getVisibility());
        assertEquals("信12", letter(a, 0).getString("title"));

        // The end of the list loads the next (last) page below the first.
        lv.setSelection(9);
        ShadowLooper.idleMainLooper();
        drag(a.findViewById(R.id.letter_list), -200);
        waitFor(() -> lv.getAdapter().getCount() == 13);
        assertEquals("你好", letter(a, 12).getString("title"));
        assertEquals(2, a.maxPage);
        lv.setSelection(12);
        ShadowLooper.idleMainLooper();
        drag(a.findViewById(R.id.letter_list), -200);
        assertEquals("没有更多信件了", ShadowToast.getTextOfLatestToast());

        // Pulling down reloads the first page in place of the list.
        lv.setSelection(0);
        ShadowLooper.idleMainLooper();
        drag(a.findViewById(R.id.letter_list), 300);
        waitFor(() -> lv.getAdapter().getCount() == 10);

        menu(a, R.id.letter_op_menu_delete, 0);
        waitFor(() -> "信11".equals(letter(a, 0).optString("title")));
        assertEquals("信11", box("anchor01", "pass01", "/api/letter/inbox").getJSONObject(0)
                .getString("title"));

        // Refusing the sender: its letters show the flag and its new letters are turned away.
        menu(a, R.id.letter_op_menu_reject, 0);
        waitFor(() -> letter(a, 0).optBoolean("refuse"));
        assertEquals(3005, call(base, "anchor02", "pass02", "/api/letter/send", "touid", "10001",
                "title", "再来", "content", "内容").getInt("code"));
        menu(a, R.id.letter_op_menu_receive, 0);
        waitFor(() -> !letter(a, 0).optBoolean("refuse"));
        assertEquals(0, call(base, "anchor02", "pass02", "/api/letter/send", "touid", "10001",
                "title", "再来", "content", "内容").getInt("code"));
    }

    @Test
    public void failedLoadShowsReloadThatFetchesAgain() throws Exception {
        server.sessions.clear();
        LetterActivity a = openMailbox();
        waitFor(() -> "登录已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, a.loadingView.getVisibility());
        appLogin("anchor01", "pass01");
        a.loadingView.performClick();
        waitFor(() -> list(a).getAdapter().getCount() == 1);
        assertEquals(View.GONE, a.loadingView.getVisibility());
    }

    @Test
    public void readingMarksReadAndReplyOpensWriter() throws Exception {
        JSONObject sent = call(base, "anchor02", "pass02", "/api/letter/send", "touid", "10001",
                "title", "问候", "content", "晚上好");
        LetterActivity a = openMailbox();
        ListView lv = list(a);
        waitFor(() -> lv.getAdapter().getCount() == 2 && lv.getChildCount() == 2);
        assertEquals(0, letter(a, 0).getInt("readtype"));

        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertEquals(1, letter(a, 0).getInt("readtype"));
        Intent read = shadowOf(a).getNextStartedActivity();
        assertEquals(LetterReadingActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("inbox", read.getStringExtra("letter_type"));

        LetterReadingActivity r = Robolectric.buildActivity(LetterReadingActivity.class, read)
                .setup().get();
        waitFor(() -> r.letterJson.has("content"));
        assertEquals("发信人：主播二号",
                ((TextView) r.findViewById(R.id.letter_reading_sender)).getText().toString());
        assertEquals("晚上好",
                ((TextView) r.findViewById(R.id.letter_reading_content)).getText().toString());
        assertEquals(r.letterJson.getString("dateline"),
                ((TextView) r.findViewById(R.id.letter_reading_date)).getText().toString());
        assertEquals(1, box("anchor01", "pass01", "/api/letter/inbox").getJSONObject(0)
                .getInt("readtype"));

        r.onLetterReply(null);
        Intent reply = shadowOf(r).getNextStartedActivity();
        assertEquals(LetterSendActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals(String.valueOf(sent.getJSONObject("data").getInt("id")),
                reply.getStringExtra("letter_pid"));
        assertEquals("10002", reply.getStringExtra("letter_touid"));
        assertEquals("回复:问候", reply.getStringExtra("letter_theme"));
        assertEquals("主播二号", reply.getStringExtra("letter_sendee"));
        assertTrue(r.isFinishing());
    }

    private static void fill(LetterSendActivity s, String sendee, String theme, String content) {
        ((EditText) s.findViewById(R.id.letter_send_sendee)).setText(sendee);
        ((EditText) s.findViewById(R.id.letter_send_theme)).setText(theme);
        ((EditText) s.findViewById(R.id.letter_send_content)).setText(content);
        s.onSubmit(null);
    }

    @Test
    public void writingChecksReceiverAndSendsOrReplies() throws Exception {
        Intent write = new Intent(RuntimeEnvironment.getApplication(), LetterSendActivity.class);
        LetterSendActivity s = Robolectric.buildActivity(LetterSendActivity.class, write).setup().get();
        fill(s, " ", "主题", "内容");
        assertEquals("请输入收信人", ShadowToast.getTextOfLatestToast());
        fill(s, "主播二号", "", "内容");
        assertEquals("请输入主题", ShadowToast.getTextOfLatestToast());
        fill(s, "主播二号", "主题", "");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        fill(s, "无此人", "主题", "内容");
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(s.isFinishing());
        assertEquals(0, box("anchor02", "pass02", "/api/letter/inbox").length());

        fill(s, "主播二号", "约播", "周五一起连麦");
        waitFor(s::isFinishing);
        assertEquals("约播", box("anchor02", "pass02", "/api/letter/inbox").getJSONObject(0)
                .getString("title"));

        LetterActivity a = openMailbox();
        ((TabHost) a.findViewById(R.id.letter_tabhost)).setCurrentTab(1);
        waitFor(() -> list(a).getAdapter().getCount() == 1);
        assertEquals("主播二号", letter(a, 0).getString("nickname"));

        Intent replyIntent = new Intent(write).putExtra("letter_pid", "1")
                .putExtra("letter_touid", "10002").putExtra("letter_theme", "回复:你好")
                .putExtra("letter_sendee", "主播二号");
        LetterSendActivity reply = Robolectric.buildActivity(LetterSendActivity.class, replyIntent)
                .setup().get();
        ((EditText) reply.findViewById(R.id.letter_send_content)).setText("谢谢");
        reply.onSubmit(null);
        waitFor(reply::isFinishing);
        JSONObject got = box("anchor02", "pass02", "/api/letter/inbox").getJSONObject(0);
        assertEquals("回复:你好", got.getString("title"));
        assertEquals(1, got.getInt("pid"));
    }
}
