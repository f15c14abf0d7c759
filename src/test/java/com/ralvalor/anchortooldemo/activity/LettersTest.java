/*
 * Robolectric tests of the mailbox, the reader and the writer, driven through their views against
 * a ReplacementServer. Alongside the app, a second client (call) sends letters and reads inboxes
 * on the same server, so each result is also checked on the server. setUp starts a fresh server
 * and logs the app in as anchor01 for every test, and tearDown stops it. List rows are read as
 * JSONObjects from the adapter. Context-menu items are found by long-pressing the first row and
 * reading MenuItem ids from the latest alert dialog's list.
 */
package com.ralvalor.anchortooldemo.activity;

import static com.ralvalor.anchortooldemo.activity.LettersRecordsSupport.appLogin;
import static com.ralvalor.anchortooldemo.activity.LettersRecordsSupport.call;
import static com.ralvalor.anchortooldemo.activity.LettersRecordsSupport.pull;
import static com.ralvalor.anchortooldemo.ChatTestSupport.startServer;
import static com.ralvalor.anchortooldemo.ChatTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class LettersTest {
    /**
     * A new server per test, so letters and sessions never leak between tests.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // Must follow startServer, since the login posts to this server.
        appLogin("anchor01", "pass01");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup() carries the activity through create, start and resume, which starts loading the
     * first page.
     */
    private LetterActivity openMailbox() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LetterActivity.class);
        return Robolectric.buildActivity(LetterActivity.class, intent).setup().get();
    }

    /**
     * Returns the inner ListView, whose adapter the tests read rows from.
     */
    private static ListView list(LetterActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.letter_list)).getRefreshableView();
    }

    private static JSONObject letter(LetterActivity a, int position) {
        return (JSONObject) list(a).getAdapter().getItem(position);
    }

    /** Long-presses the first row as a finger does; returns the ids of the context menu's items. */
    private static List<Integer> longPress(LetterActivity a) {
        ListView lv = list(a);
        lv.setSelection(0);
        ShadowLooper.idleMainLooper();
        // Skips any header views so the press lands on the first letter row.
        lv.getChildAt(lv.getHeaderViewsCount()).performLongClick();
        // The row's context menu shows as an alert dialog whose list items are the MenuItems.
        ListAdapter items = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            ids.add(((MenuItem) items.getItem(i)).getItemId());
        }
        return ids;
    }

    /**
     * If itemId is not offered, indexOf gives -1 and the click goes to an invalid index.
     */
    private static void menu(LetterActivity a, int itemId) {
        int index = longPress(a).indexOf(itemId);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    /** The newest letter in the account's inbox (or null), read by a second client. */
    private JSONObject newest(String account, String password) throws Exception {
        // Reads page 1 of the account's inbox through the second client, independent of the app's
        // screens.
        JSONObject data = call(server, account, password, "/api/letter/inbox", "page", "1")
                .getJSONObject("data");
        // data holds its letters under a single array key, read by taking the first key. An empty
        // data object means no letters and gives null. The array's first element is taken as the
        // newest.
        return data.length() == 0 ? null : data.getJSONArray(data.keys().next()).getJSONObject(0);
    }

    @Test
    public void mailboxPagesReloadsDeletesAndRefuses() throws Exception {
        // Together with the one letter the server already holds, this makes 13 letters. At 10 per
        // page that is two pages: 10 rows, then 3.
        for (int i = 1; i <= 12; i++) {
            call(server, "anchor02", "pass02", "/api/letter/send", "touid", "10001", "title", "信" + i,
                    "content", "内容" + i);
        }
        LetterActivity a = openMailbox();
        ListView lv = list(a);
        // The first page fills 10 rows.
        waitFor(() -> lv.getAdapter().getCount() == 10);
        assertEquals(View.GONE, a.loadingView.getVisibility());
        // Newest first, so the last one sent is on top.
        assertEquals("信12", letter(a, 0).getString("title"));

        // The end of the list loads the next (last) page below the first, and no page after it.
        PullToRefreshListView pull = a.findViewById(R.id.letter_list);
        // The second page adds 3 rows below the first 10. The server's own letter, the oldest,
        // lands last at position 12.
        pull(pull, true, 13);
        assertEquals("你好", letter(a, 12).getString("title"));
        assertEquals(2, a.maxPage);
        // With the last page already loaded, a further pull adds nothing and only shows a toast.
        pull(pull, true, 13);
        assertEquals("没有更多信件了", ShadowToast.getTextOfLatestToast());
        // Pulling down reloads the first page in place of the list.
        pull(pull, false, 10);
        // Coming back from another screen reloads the first page too.
        pull(pull, true, 13);
        // Called directly to stand in for returning from another screen; it drops back to the
        // first page's 10 rows.
        a.onResume();
        waitFor(() -> lv.getAdapter().getCount() == 10);

        // Deletes the top letter, 信12, so 信11 moves up to position 0.
        menu(a, R.id.letter_op_menu_delete);
        waitFor(() -> "信11".equals(letter(a, 0).optString("title")));

        // Refusing the sender: its letters show the flag, and the menu offers receiving in place of refusing.
        assertEquals(Arrays.asList(R.id.letter_op_menu_delete, R.id.letter_op_menu_reject), longPress(a));
        // Refusing flags the sender's letters once the server has answered, which is why the next
        // line waits.
        menu(a, R.id.letter_op_menu_reject);
        waitFor(() -> letter(a, 0).optBoolean("refuse"));
        // Once refused, the menu swaps refuse for receive. Receiving clears the flag again.
        assertEquals(Arrays.asList(R.id.letter_op_menu_delete, R.id.letter_op_menu_receive), longPress(a));
        menu(a, R.id.letter_op_menu_receive);
        waitFor(() -> !letter(a, 0).optBoolean("refuse"));
    }

    @Test
    public void failedLoadShowsReloadThatFetchesAgain() throws Exception {
        // Clearing the server's sessions makes the app's token invalid, so the first load fails.
        server.sessions.clear();
        LetterActivity a = openMailbox();
        waitFor(() -> "登录已失效".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure loadingView stays visible and serves as the reload button.
        assertEquals(View.VISIBLE, a.loadingView.getVisibility());
        // A fresh login gives the app a valid token before the reload is tapped.
        appLogin("anchor01", "pass01");
        a.loadingView.performClick();
        // Only the server's own letter is there, since this test sends none.
        waitFor(() -> list(a).getAdapter().getCount() == 1);
        assertEquals(View.GONE, a.loadingView.getVisibility());
    }

    @Test
    public void readingMarksReadAndReplyOpensWriter() throws Exception {
        JSONObject sent = call(server, "anchor02", "pass02", "/api/letter/send", "touid", "10001",
                "title", "问候", "content", "晚上好");
        LetterActivity a = openMailbox();
        ListView lv = list(a);
        // Two rows: the one just sent plus the server's own. The test also waits for child views,
        // so getChildAt(0) below is not null.
        waitFor(() -> lv.getAdapter().getCount() == 2 && lv.getChildCount() == 2);
        // readtype 0 is unread.
        assertEquals(0, letter(a, 0).getInt("readtype"));

        // The row is marked read locally right away, since the next assert does not wait.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertEquals(1, letter(a, 0).getInt("readtype"));
        Intent read = shadowOf(a).getNextStartedActivity();
        assertEquals(LetterReadingActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("inbox", read.getStringExtra("letter_type"));

        LetterReadingActivity r = Robolectric.buildActivity(LetterReadingActivity.class, read)
                .setup().get();
        // The reader fetches the content asynchronously, so this waits until letterJson holds it.
        waitFor(() -> r.letterJson.has("content"));
        assertEquals("发信人：主播二号",
                ((TextView) r.findViewById(R.id.letter_reading_sender)).getText().toString());
        assertEquals("晚上好",
                ((TextView) r.findViewById(R.id.letter_reading_content)).getText().toString());
        // Confirms through the second client that the server also stored the read state.
        assertEquals(1, newest("anchor01", "pass01").getInt("readtype"));

        // The reply opens the writer for the sender with "回复:" and the letter's id.
        r.findViewById(R.id.letter_reading_reply).performClick();
        // Replying closes the reader and starts the writer.
        assertTrue(r.isFinishing());
        LetterSendActivity w = Robolectric.buildActivity(LetterSendActivity.class,
                shadowOf(r).getNextStartedActivity()).setup().get();
        ((EditText) w.findViewById(R.id.letter_send_content)).setText("谢谢");
        // Only the content is typed; the receiver and title come from the reply intent.
        submit(w);
        waitFor(w::isFinishing);
        JSONObject got = newest("anchor02", "pass02");
        assertEquals("回复:问候", got.getString("title"));
        // The reply's pid is the id the server gave the original letter when it was sent.
        assertEquals(sent.getJSONObject("data").getInt("id"), got.getInt("pid"));
    }

    /**
     * Sets all three fields, then submits, so each call replaces whatever the previous one left.
     */
    private static void fill(LetterSendActivity s, String sendee, String theme, String content) {
        ((EditText) s.findViewById(R.id.letter_send_sendee)).setText(sendee);
        ((EditText) s.findViewById(R.id.letter_send_theme)).setText(theme);
        ((EditText) s.findViewById(R.id.letter_send_content)).setText(content);
        submit(s);
    }

    /** Taps the writer's send button (android:onClick="onSubmit"). */
    private static void submit(LetterSendActivity s) {
        // The send button is found by its label text, since it is wired only through an onClick
        // attribute. get(0) throws if no view carries the label.
        ArrayList<View> send = new ArrayList<>();
        s.getWindow().getDecorView().findViewsWithText(send, s.getString(R.string.letter_send_submit),
                View.FIND_VIEWS_WITH_TEXT);
        send.get(0).performClick();
    }

    @Test
    public void writingChecksFieldsAndReceiverThenSends() throws Exception {
        LetterActivity a = openMailbox();
        a.findViewById(R.id.letter_write).performClick();
        LetterSendActivity s = Robolectric.buildActivity(LetterSendActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        // A receiver of only a space counts as missing. These three checks toast at once, without
        // the server.
        fill(s, " ", "主题", "内容");
        assertEquals("请输入收信人", ShadowToast.getTextOfLatestToast());
        fill(s, "主播二号", "", "内容");
        assertEquals("请输入主题", ShadowToast.getTextOfLatestToast());
        fill(s, "主播二号", "主题", "");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        fill(s, "无此人", "主题", "内容");
        // An unknown receiver is refused by the server, so the toast comes asynchronously and the
        // writer stays open.
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(s.isFinishing());
        // Nothing was delivered by the refused sends.
        assertNull(newest("anchor02", "pass02"));

        fill(s, "主播二号", "约播", "周五一起连麦");
        waitFor(s::isFinishing);
        assertEquals("约播", newest("anchor02", "pass02").getString("title"));

        ((TabHost) a.findViewById(R.id.letter_tabhost)).setCurrentTab(1);
        // Tab 1 is the outbox, which holds the one letter just sent. Its nickname is the
        // receiver's.
        waitFor(() -> list(a).getAdapter().getCount() == 1);
        assertEquals("主播二号", letter(a, 0).getString("nickname"));
        // Outbox letters offer only delete.
        assertEquals(Arrays.asList(R.id.letter_op_menu_delete), longPress(a));
        menu(a, R.id.letter_op_menu_delete);
        // Deleting from the outbox empties that list.
        waitFor(() -> list(a).getAdapter().getCount() == 0);
    }
}
