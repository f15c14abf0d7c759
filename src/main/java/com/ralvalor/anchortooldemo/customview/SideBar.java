/*
 * A vertical letter index bar. onDraw spaces the 27 entries of LETTERS evenly down the height and
 * highlights the touched one, and dispatchTouchEvent maps the touch Y to an entry. Both share
 * choose as the highlighted index. A change of index notifies the listener once and shows the
 * letter in the optional overlay TextView. Lifting or cancelling the touch clears the highlight
 * and hides the overlay.
 */
package com.ralvalor.anchortooldemo.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧 A-Z 字母索引条：触摸时在浮层 TextView 中显示当前字母，并回调字母变化。
 */
public class SideBar extends View {

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private LetterChangeListener listener;
    private TextView textView;
    /**
     * Index into LETTERS under the finger, or -1 when nothing is touched. dispatchTouchEvent
     * compares against it, so the listener fires only when the index changes.
     */
    private int choose = -1;
    private final Paint paint = new Paint();

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(LetterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer division can leave up to 26 pixels unused at the bottom; e.g. a 550px height
        // gives 20px rows and 10px left over.
        int singleHeight = height / LETTERS.length;
        paint.setAntiAlias(true);
        // The 1px floor keeps the text size valid when the view is shorter than 27 pixels and
        // singleHeight is 0.
        paint.setTextSize(Math.max(singleHeight * 0.7f, 1f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.BLUE : Color.DKGRAY);
            float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
            // y is the text baseline, placed at the bottom edge of row i.
            float y = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int height = getHeight();
        // Scales Y to a row: with a 540px height, a touch at y=100 gives index 5 ("F"). A zero
        // height yields 0 instead of dividing by zero. A touch below the bar gives an index past
        // the end, and the range check below ignores it.
        int index = height <= 0 ? 0 : (int) (event.getY() / height * LETTERS.length);
        // Ending the touch resets the highlight and hides the overlay whatever the index is.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
            invalidate();
            return true;
        }
        if (index != choose && index >= 0 && index < LETTERS.length) {
            choose = index;
            if (listener != null) {
                listener.onLetterChanged(LETTERS[index]);
            }
            if (textView != null) {
                textView.setText(LETTERS[index]);
                textView.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
        // Every event is consumed, so the bar keeps receiving the whole gesture.
        return true;
    }
}
