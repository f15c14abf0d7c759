/*
 * Tests the gift record and bean record lists against a ReplacementServer. setUp logs in and seeds
 * gifts at fixed dates straight into the server's gift and bean ledgers. It then adds gifts
 * through recordGift and one more from a viewer over the chat socket. The tests page the lists in
 * steps of 20 and switch between this month and last month through a popup. They also switch tabs
 * and check that each list keeps its own rows. A gate around the record routes holds or fails
 * answers, to check a month switch made mid-load and a pull-up that fails.
 */
package com.ralvalor.anchortooldemo.activity;

import static com.ralvalor.anchortooldemo.activity.LettersRecordsSupport.appLogin;
import static com.ralvalor.anchortooldemo.activity.LettersRecordsSupport.pull;
import static com.ralvalor.anchortooldemo.ChatTestSupport.startServer;
import static com.ralvalor.anchortooldemo.ChatTestSupport.waitFor;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralvalor.anchortooldemo.ChatTestSupport.Viewer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class GiftsRecordTest {
    private ReplacementServer server;
    /**
     * Also used to build today's date, which the tests compare against the date shown on the
     * newest row.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    private String today;

    /**
     * Gifts to anchor02 (no seed rows) in time order: one on the 2nd of last month, 3 on the 1st of
     * this month, and 22 now, the last sent by a viewer over the chat socket.
     */
    @Before
    public void setUp() throws Exception {
        // This month gets 3 + 21 + 1 = 25 gifts, and the 2nd of last month gets 1 more.
        server = startServer();
        appLogin("anchor02", "pass02");
        Calendar c = Calendar.getInstance();
        today = format.format(c.getTime());
        // Day 1 gives this month's first day. Stepping back a month and setting day 2 gives the
        // date of the oldest gift.
        c.set(Calendar.DATE, 1);
        String firstOfMonth = format.format(c.getTime());
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.DATE, 2);
        gift(format.format(c.getTime()) + " 08:00:00", "老观众", "掌声", 2);
        for (int i = 0; i < 3; i++) {
            // The time is built by text, which stays valid only while i is below 10; the three
            // gifts fall at 00:00, 00:01 and 00:02.
            gift(firstOfMonth + " 00:0" + i + ":00", "观众乙", "火箭", 1);
        }
        for (int i = 0; i < 21; i++) {
            // Counts run from 1 to 21, so the socket gift of 22 is both the newest and the
            // largest.
            server.recordGift("anchor02", new JSONObject().put("nickname", "观众" + i)
                    .put("name", "鲜花").put("count", i + 1));
        }
        Viewer viewer = new Viewer("110002", 621, "观众21", 1);
        viewer.send(new JSONObject().put("cmdid", "Gift.Use").put("data", new JSONObject().put("id", 3)
                .put("name", "鲜花").put("count", 22)));
        // Blocks until the socket gift reaches the ledger, so every test starts with all 26 gifts
        // recorded.
        waitFor(() -> "观众21".equals(server.giftLedger.get(server.giftLedger.size() - 1).optString("nickname")));
        viewer.close();
    }

    private void gift(String dateline, String nickname, String name, int count) throws Exception {
        // The date is parsed in the default time zone and divided by 1000, which gives the ledger
        // time in seconds.
        long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateline).getTime() / 1000;
        server.giftLedger.add(new JSONObject().put("account", "anchor02").put("nickname", nickname)
                .put("name", name).put("count", count).put("time", time));
        // Each gift gets a matching income row, with "G" plus the time as its orderId.
        server.beanLedger.add(new JSONObject().put("account", "anchor02").put("type", "income")
                .put("count", count).put("channel", "gift").put("orderId", "G" + time)
                .put("time", time));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private GiftsRecordActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftsRecordActivity.class);
        return Robolectric.buildActivity(GiftsRecordActivity.class, intent).setup().get();
    }

    private static String text(ListView lv, int position, int id) {
        TextView v = lv.getAdapter().getView(position, null, lv).findViewById(id);
        // A row whose field is hidden reads as "", so the empty date on row 1 means the date is
        // shown only on the first row of a day.
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
    }

    private static void more(GiftsRecordActivity a, int item) {
        // The popup must close after an item is chosen, so each month switch leaves no popup
        // behind.
        a.findViewById(R.id.gifts_record_gifts_more).performClick();
        a.morePopup.getContentView().findViewById(item).performClick();
        assertFalse(a.morePopup.isShowing());
    }

    @Test
    public void giftRecordPagesNewestFirstAndSwitchesMonth() throws Exception {
        GiftsRecordActivity a = open();
        PullToRefreshListView list = a.findViewById(R.id.gift_detailed_pull_refresh_list);
        ListView lv = list.getRefreshableView();
        // The first load is one page of 20 rows. Row 0 is the newest gift, the 22 flowers sent
        // over the socket, and its time starts with a space.
        waitFor(() -> lv.getAdapter().getCount() == 20);
        assertEquals(today, text(lv, 0, R.id.gifts_detailed_date));
        assertEquals("观众21", text(lv, 0, R.id.gifts_nickname));
        assertEquals("鲜花x22", text(lv, 0, R.id.gifts_name));
        assertTrue(text(lv, 0, R.id.gifts_time).matches(" \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("", text(lv, 1, R.id.gifts_detailed_date));

        // This month holds 25 gifts in all, so loading more stops at 25; row 22 is the newest of
        // the three rockets.
        pull(list, true, 25);
        assertEquals("火箭x1", text(lv, 22, R.id.gifts_name));
        pull(list, false, 20);
        pull(list, true, 25);

        more(a, R.id.last_month_record);
        waitFor(() -> lv.getAdapter().getCount() == 20);
        // The last-month list reaches 26 rows, and the oldest gift, the applause of 2, comes last
        // at index 25.
        pull(list, true, 26);
        assertEquals("掌声x2", text(lv, 25, R.id.gifts_name));
        more(a, R.id.cur_month_record);
        waitFor(() -> lv.getAdapter().getCount() == 20);
        pull(list, true, 25);
    }

    @Test
    public void beanRecordListsLedgerAndTabsKeepTheirLists() throws Exception {
        GiftsRecordActivity a = open();
        ListView gifts = ((PullToRefreshListView) a.findViewById(R.id.gift_detailed_pull_refresh_list))
                .getRefreshableView();
        waitFor(() -> gifts.getAdapter().getCount() == 20);

        a.findViewById(R.id.bean_detailed).performClick();
        ShadowLooper.idleMainLooper();
        PullToRefreshListView list = a.findViewById(R.id.bean_detailed_pull_refresh_list);
        ListView lv = list.getRefreshableView();
        // The bean list may have no adapter until its tab is first shown, hence the null check.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 20);
        assertEquals("收入x22", text(lv, 0, R.id.bean_action_and_count));
        assertEquals("礼物收入", text(lv, 0, R.id.bean_channel_desc));
        // 2 + 3 × 1 + (1 + 2 + … + 22) = 258 is the sum of every seeded count, so this field reads
        // as the balance after each row.
        assertEquals("(258)", text(lv, 0, R.id.bean_after));
        assertEquals(today, text(lv, 0, R.id.bean_detailed_date));
        pull(list, true, 25);
        // Row 22 is the latest rocket: 2 + 3 = 5 after it, just as the oldest row later reads 2.
        assertEquals("(5)", text(lv, 22, R.id.bean_after));

        a.findViewById(R.id.gifts_detailed).performClick();
        ShadowLooper.idleMainLooper();
        // Switching tabs back and forth leaves the gift list at 20 rows and the bean list at 25,
        // with no reload.
        assertEquals(20, gifts.getAdapter().getCount());
        a.findViewById(R.id.bean_detailed).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(25, lv.getAdapter().getCount());

        more(a, R.id.last_month_record);
        waitFor(() -> lv.getAdapter().getCount() == 20);
        pull(list, true, 26);
        assertEquals("(2)", text(lv, 25, R.id.bean_after));
        // Switching the bean list's month leaves the gift list's 20 rows unchanged.
        assertEquals(20, gifts.getAdapter().getCount());
    }

    /** The record route behind a gate: 0 answers, 1 fails, 2 holds the answer until it opens. */
    private AtomicInteger gate(String path) {
        // The gate is read on the server's request thread at each call, so the test can change it
        // while a request is held.
        AtomicInteger gate = new AtomicInteger();
        // The existing handler is read from the private field so that the new route can still
        // answer with the real data.
        Map<String, ReplacementServer.Route> routes = ReflectionHelpers.getField(server, "routes");
        ReplacementServer.Route route = routes.get(path);
        server.route(path, r -> {
            while (gate.get() == 2) Thread.sleep(10);
            if (gate.get() == 1) throw new IllegalStateException("no network");
            return route.handle(r);
        });
        return gate;
    }

    /** A month switch empties the shown list at once; a failed pull up ends and the next asks the same page. */
    private void switchMonthAndFailPullUp(GiftsRecordActivity a, PullToRefreshListView list, AtomicInteger gate)
            throws Exception {
        ListView lv = list.getRefreshableView();
        // Holding the answer makes the drag below happen while the new month is still loading.
        gate.set(2);
        more(a, R.id.last_month_record);
        // A drag on the list while the new month loads.
        long t = SystemClock.uptimeMillis();
        // The drag moves up 240 px from the list's centre, in four 60 px steps over 100 ms.
        float x = lv.getWidth() / 2f, y = lv.getHeight() / 2f;
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y - 60 * i, 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 240, 0));
        gate.set(0);
        // After release the list must hold exactly the new month's 20 rows, with no old rows left
        // and none appended twice.
        waitFor(() -> lv.getAdapter().getCount() == 20);
        gate.set(1);
        pull(list, true, 20);
        // Waits until the pull-to-refresh view's child at index 2 is GONE, which marks the failed
        // pull as over before the gate opens again.
        waitFor(() -> list.getChildAt(2).getVisibility() == View.GONE);
        gate.set(0);
        // Reaching 26 shows that the next pull asks again for the page that failed instead of
        // skipping it.
        pull(list, true, 26);
    }

    @Test
    public void monthSwitchAndFailedPullUpKeepTheListsRight() throws Exception {
        // Both routes are gated but start open (0), so the first loads answer normally.
        AtomicInteger gifts = gate("/api/record/gifts");
        AtomicInteger beans = gate("/api/record/beans");
        GiftsRecordActivity a = open();
        PullToRefreshListView list = a.findViewById(R.id.gift_detailed_pull_refresh_list);
        waitFor(() -> list.getRefreshableView().getAdapter().getCount() == 20);
        switchMonthAndFailPullUp(a, list, gifts);

        a.findViewById(R.id.bean_detailed).performClick();
        ShadowLooper.idleMainLooper();
        PullToRefreshListView beanList = a.findViewById(R.id.bean_detailed_pull_refresh_list);
        waitFor(() -> beanList.getRefreshableView().getAdapter().getCount() == 20);
        switchMonthAndFailPullUp(a, beanList, beans);
    }
}
