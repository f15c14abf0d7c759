package com.ralvalor.anchortooldemo.activity;

import static com.ralvalor.anchortooldemo.activity.LettersRecordsSupport.appLogin;
import static com.ralvalor.anchortooldemo.activity.LettersRecordsSupport.drag;
import static com.ralvalor.anchortooldemo.activity.LettersRecordsSupport.startServer;
import static com.ralvalor.anchortooldemo.activity.LettersRecordsSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import replacement.RecordApi;
import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class GiftsRecordTest {
    private ReplacementServer server;
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    private String today;
    private String firstOfMonth;

    /**
     * Gifts to anchor02 (no seed rows) in time order: one on the 2nd of last month, 3 on the 1st, 22
     * today (worth 2, 100 and 10 beans).
     */
    @Before
    public void setUp() throws Exception {
        server = startServer();
        appLogin("anchor02", "pass02");
        Calendar c = Calendar.getInstance();
        today = format.format(c.getTime());
        c.set(Calendar.DATE, 1);
        firstOfMonth = format.format(c.getTime());
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.DATE, 2);
        String lastMonth = format.format(c.getTime());
        RecordApi.recordGift(server, "10002", "老观众", "掌声", 2, 2, lastMonth + " 08:00:00");
        for (int i = 0; i < 3; i++) {
            RecordApi.recordGift(server, "10002", "观众乙", "火箭", 1, 100,
                    firstOfMonth + " 00:0" + i + ":00");
        }
        for (int i = 0; i < 22; i++) {
            RecordApi.recordGift(server, "10002", "观众" + i, "鲜花", i + 1, 10,
                    today + String.format(" 10:%02d:00", i));
        }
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
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
    }

    private static void pullUp(PullToRefreshListView list, int expected) throws InterruptedException {
        ListView lv = list.getRefreshableView();
        lv.setSelection(lv.getAdapter().getCount() - 1);
        ShadowLooper.idleMainLooper();
        drag(list, -200);
        waitFor(() -> lv.getAdapter().getCount() == expected);
    }

    private static void pullDown(PullToRefreshListView list, int expected) throws InterruptedException {
        ListView lv = list.getRefreshableView();
        lv.setSelection(0);
        ShadowLooper.idleMainLooper();
        drag(list, 300);
        waitFor(() -> lv.getAdapter().getCount() == expected);
    }

    private static void more(GiftsRecordActivity a, int item) {
        a.findViewById(R.id.gifts_record_gifts_more).performClick();
        a.morePopup.getContentView().findViewById(item).performClick();
        assertFalse(a.morePopup.isShowing());
    }

    @Test
    public void giftRecordPagesNewestFirstAndSwitchesMonth() throws Exception {
        GiftsRecordActivity a = open();
        PullToRefreshListView list = a.findViewById(R.id.gift_detailed_pull_refresh_list);
        ListView lv = list.getRefreshableView();
        waitFor(() -> lv.getAdapter().getCount() == 20);
        assertEquals(View.GONE, a.findViewById(R.id.gift_loading).getVisibility());
        assertEquals(today, text(lv, 0, R.id.gifts_detailed_date));
        assertEquals("观众21", text(lv, 0, R.id.gifts_nickname));
        assertEquals("鲜花x22", text(lv, 0, R.id.gifts_name));
        assertEquals(" 10:21:00", text(lv, 0, R.id.gifts_time));
        assertEquals("", text(lv, 1, R.id.gifts_detailed_date));

        pullUp(list, 25);
        assertEquals("火箭x1", text(lv, 22, R.id.gifts_name));
        if (!today.equals(firstOfMonth)) {
            assertEquals(firstOfMonth, text(lv, 22, R.id.gifts_detailed_date));
        }
        pullDown(list, 20);
        pullUp(list, 25);

        more(a, R.id.last_month_record);
        waitFor(() -> lv.getAdapter().getCount() == 20);
        pullUp(list, 26);
        assertEquals("掌声x2", text(lv, 25, R.id.gifts_name));
        more(a, R.id.cur_month_record);
        waitFor(() -> lv.getAdapter().getCount() == 20);
        pullUp(list, 25);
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
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 20);
        assertEquals("收入x10", text(lv, 0, R.id.bean_action_and_count));
        assertEquals("礼物收入", text(lv, 0, R.id.bean_channel_desc));
        assertEquals("(522)", text(lv, 0, R.id.bean_after));
        assertEquals(today, text(lv, 0, R.id.bean_detailed_date));
        assertEquals(" 10:21:00", text(lv, 0, R.id.bean_time));
        assertFalse(text(lv, 0, R.id.bean_orderid).isEmpty());
        pullUp(list, 25);
        assertEquals("(302)", text(lv, 22, R.id.bean_after));

        a.findViewById(R.id.gifts_detailed).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(20, gifts.getAdapter().getCount());
        a.findViewById(R.id.bean_detailed).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(25, lv.getAdapter().getCount());

        more(a, R.id.last_month_record);
        waitFor(() -> lv.getAdapter().getCount() == 20);
        pullUp(list, 26);
        assertEquals("(2)", text(lv, 25, R.id.bean_after));
        assertEquals(20, gifts.getAdapter().getCount());
    }
}
