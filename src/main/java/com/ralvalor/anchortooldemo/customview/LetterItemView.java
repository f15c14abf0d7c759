/*
 * Binds one letter's JSON fields to the row's views, which are found once after inflation, and
 * styles the row as read or unread.
 */
package com.ralvalor.anchortooldemo.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.utils.LetterType;
import com.ralvalor.anchortooldemo.utils.ReadState;

import org.json.JSONObject;

/**
 * 信件列表的一行（布局 letter_item 的根视图）：对方昵称、主题、日期，收件箱未读信件带未读标记。
 */
public class LetterItemView extends LinearLayout {

    private TextView nicknameView;
    private TextView titleView;
    private TextView dateView;
    private View unreadView;

    public LetterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views are looked up here, after inflation has added them, so bindLetter works
        // only on a view built from the letter_item layout.
        nicknameView = (TextView) findViewById(R.id.letter_item_nickname);
        titleView = (TextView) findViewById(R.id.letter_item_title);
        dateView = (TextView) findViewById(R.id.letter_item_date);
        unreadView = findViewById(R.id.letter_item_unread);
    }

    public void bindLetter(JSONObject letter, LetterType type) {
        nicknameView.setText(letter.optString("nickname"));
        titleView.setText(letter.optString("title"));
        dateView.setText(letter.optString("dateline"));
        // Only inbox letters can be unread. A missing readtype reads as 0 through optInt, so such
        // a letter counts as unread unless READ's type is 0.
        boolean unread = type == LetterType.INBOX
                && letter.optInt("readtype") != ReadState.READ.getType();
        // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not shift
        // between read and unread.
        unreadView.setVisibility(unread ? VISIBLE : INVISIBLE);
        titleView.setTextColor(unread ? Color.BLACK : Color.GRAY);
    }

    /** 切换为已读样式。 */
    public void markAsRead() {
        unreadView.setVisibility(INVISIBLE);
        titleView.setTextColor(Color.GRAY);
    }
}
