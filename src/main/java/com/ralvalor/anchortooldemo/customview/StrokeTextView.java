/*
 * Draws the text twice through TextView's own onDraw. The first pass strokes it 4px wide in dark
 * grey, and the second fills it in the saved text colour on top, which leaves an outline.
 */
package com.ralvalor.anchortooldemo.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text with a dark outline: the outline is drawn first, then the text in its own colour on top.
 */
public class StrokeTextView extends TextView {
    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = getCurrentTextColor();
        Paint paint = getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        // The colour is changed through setTextColor so the superclass pass uses it. The colour
        // saved above is restored before the second pass.
        setTextColor(Color.DKGRAY);
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        setTextColor(color);
        super.onDraw(canvas);
    }
}
