/*
 * Robolectric tests of three screens. The area list returns the tapped row's AreaBD as its
 * activity result. The game picker sorts games under pinyin initials and filters them from a
 * search box. The captcha dialog reports start, success or cancel, and finish to an
 * ActionCallback. A ChatTestSupport server runs around every test, and the helpers answerCaptcha
 * and shown reduce the dialog and the picker to plain inputs and strings.
 */
package com.ralvalor.anchortooldemo.activity.register;

import static com.ralvalor.anchortooldemo.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.google.gson.Gson;
import com.ralvalor.anchortooldemo.ChatTestSupport;
import com.ralvalor.anchortooldemo.activity.AreaSelectActivity;
import com.ralvalor.anchortooldemo.bean.AreaBD;
import com.ralvalor.anchortooldemo.bean.GameListBD;
import com.ralvalor.anchortooldemo.utils.ActionCallback;
import com.ralvalor.anchortooldemo.utils.CaptchaDialogHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ChatTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Answers the open captcha dialog's question (right or wrong) and taps OK. */
    public static Dialog answerCaptcha(boolean right) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView question = d.findViewById(R.id.tv_captcha_question);
        // The question is filled in later, so its text is polled until it ends with "= ?"; it is
        // then read as "a + b = ?", with p[0] and p[2] as the operands.
        waitFor(() -> question.getText().toString().endsWith("= ?"));
        String[] p = question.getText().toString().split(" ");
        // For "3 + 4 = ?" this gives 7, or 8 when a wrong answer is wanted.
        int sum = Integer.parseInt(p[0]) + Integer.parseInt(p[2]) + (right ? 0 : 1);
        ((EditText) d.findViewById(R.id.et_captcha_answer)).setText(String.valueOf(sum));
        d.findViewById(R.id.bt_captcha_sure).performClick();
        return d;
    }

    @Test
    public void areaPickerReturnsTappedArea() {
        AreaSelectActivity a = Robolectric.buildActivity(AreaSelectActivity.class).setup().get();
        ListView list = a.findViewById(R.id.lv_arealist);
        // Row 1 is built with no view to reuse and must read "香港 +852".
        assertEquals("香港 +852", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        list.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        AreaBD area = (AreaBD) shadowOf(a).getResultIntent().getSerializableExtra("selectArea");
        assertEquals("+852", area.getCode());
        assertTrue(a.isFinishing());
    }

    /**
     * Pairs each adapter row's header text with the matching shownItems title, giving strings such
     * as "[C 穿越火线, D Dota2]"; every header view must be a TextView.
     */
    static String shown(SelectGameCategoryActivity a) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < a.adapter.getCount(); i++) {
            View header = a.adapter.getHeaderView(i, null, a.gameListView);
            rows.add(((TextView) header).getText() + " " + a.shownItems.get(i).getTitle());
        }
        return rows.toString();
    }

    @Test
    public void gamePickerGroupsByPinyinAndSearches() {
        // Six games are given with cnt 5, and the expected rows below hold no "多出", the sixth.
        GameListBD games = new Gson().fromJson("{cnt:5,games:[{id:'1',name:'英雄联盟'},{id:'2',name:'Dota2'},"
                + "{id:'3',name:'穿越火线'},{id:'4',name:'王者荣耀'},{id:'5',name:'300英雄'},{id:'6',name:'多出'}]}",
                GameListBD.class);
        Intent intent = new Intent().putExtra("gameList", games);
        SelectGameCategoryActivity a = Robolectric.buildActivity(SelectGameCategoryActivity.class, intent).setup().get();
        // Rows are sorted by initial letter, and "300英雄", which starts with a digit, goes last
        // under "#".
        assertEquals("[C 穿越火线, D Dota2, W 王者荣耀, Y 英雄联盟, # 300英雄]", shown(a));

        View sideBar = a.findViewById(R.id.sidebar);
        // If the bar's 27 letters share its height equally, 22.5/27 is the middle of slot 22
        // counting from 0, which the test expects to be W.
        float y = sideBar.getHeight() * 22.5f / 27;
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("W", ((TextView) a.findViewById(R.id.dialog)).getText().toString());
        assertEquals(2, a.gameListView.getWrappedList().getSelectedItemPosition());

        EditText search = a.findViewById(R.id.et_search);
        // "wzry" matches 王者荣耀 by the initials of its syllables.
        search.setText("wzry");
        assertEquals("[W 王者荣耀]", shown(a));
        search.setText("英雄");
        assertEquals("[Y 英雄联盟, # 300英雄]", shown(a));
        // "yl" keeps 英雄联盟 while "ly" below matches nothing, so the order of the letters counts.
        search.setText("yl");
        assertEquals("[Y 英雄联盟]", shown(a));
        search.setText("ly");
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_empty).getVisibility());
        search.setText("");
        assertEquals(View.GONE, a.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void captchaDialogRetriesWrongAnswerAndCancels() throws Exception {
        // Window focus is given so that CaptchaDialogHelper.activityFocused, checked below, is set
        // before a dialog is shown.
        Activity a = Robolectric.buildActivity(AreaSelectActivity.class).setup().windowFocusChanged(true).get();
        List<String> calls = new ArrayList<>();
        ActionCallback callback = new ActionCallback() {
            public void onStart() { calls.add("start"); }
            public void onSuccess(Map<String, String> params) { calls.add("success"); }
            public void onFinish() { calls.add("finish"); }
            public void onCancel() { calls.add("cancel"); }
        };
        assertTrue(CaptchaDialogHelper.activityFocused);
        new CaptchaDialogHelper().show(a, callback);
        // A wrong answer leaves the same dialog open with a toast, so the next answer goes into
        // it.
        answerCaptcha(false);
        waitFor(() -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        Dialog d = answerCaptcha(true);
        waitFor(() -> calls.contains("finish"));
        // The wrong try adds no callback of its own: one start, then success and finish for the
        // right answer.
        assertEquals("[start, success, finish]", calls.toString());
        assertFalse(d.isShowing());

        new CaptchaDialogHelper().show(a, callback);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_captcha_cancel).performClick();
        // Runs the main looper's pending work so that cancel and finish arrive before the check.
        ShadowLooper.idleMainLooper();
        // endsWith is used because the list still holds the first round's three entries.
        assertTrue(calls.toString().endsWith("start, cancel, finish]"));
    }
}
