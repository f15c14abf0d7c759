/*
 * Draws a circular progress ring: a light grey full circle, a blue arc for the progress clamped to
 * 0–100, and optionally the percentage text centred inside. The setters only store state and
 * request a redraw. onDraw recomputes the square arc bounds from the current size on every frame,
 * so the view needs no layout or size-change callbacks.
 */
package com.ralvalor.anchortooldemo.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：灰色圆环上画出 0~100 的进度弧，可在中间显示百分比。
 * setProgress may be called from any thread; the view redraws through postInvalidate.
 */
public class RoundProgressBar extends View {
    private static final int MAX = 100;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private int progress;
    private boolean textIsDisplayable;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        // Stroke widths are given in dp and scaled by density. Both paints use the same width, so
        // the blue arc lies exactly over the grey ring.
        ringPaint.setStrokeWidth(10 * density);
        ringPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(10 * density);
        progressPaint.setColor(Color.rgb(0x2A, 0x8B, 0xF2));
        textPaint.setColor(Color.rgb(0x22, 0x22, 0x22));
        textPaint.setTextSize(28 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 是否在圆环中间显示百分比
     */
    public void setTextIsDisplayable(boolean displayable) {
        this.textIsDisplayable = displayable;
        postInvalidate();
    }

    /**
     * 设置进度，限定在 0~100
     */
    public synchronized void setProgress(int progress) {
        // Out-of-range input is clamped, e.g. 150 becomes 100 and -5 becomes 0, so the sweep in
        // onDraw never exceeds a full circle.
        this.progress = Math.max(0, Math.min(MAX, progress));
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on the oval's edge, so insetting the bounds by half the stroke width
        // keeps the whole ring inside the view.
        float half = ringPaint.getStrokeWidth() / 2;
        // Uses the largest centred square. For example, a 200x100 view with a 20px stroke gives
        // size 100 and half 10, so the bounds are (60,10)-(140,90).
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        arcBounds.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawOval(arcBounds, ringPaint);
        // Progress is read once through the synchronized getter, so the arc and the text show the
        // same value.
        int current = getProgress();
        // Starts at -90 degrees (12 o'clock) and sweeps clockwise; progress 25 gives a 90-degree
        // quarter arc.
        canvas.drawArc(arcBounds, -90, 360f * current / MAX, false, progressPaint);
        if (textIsDisplayable) {
            // ascent is negative and descent positive. Subtracting their average from the centre
            // therefore puts the text's vertical middle at the ring centre.
            float baseline = arcBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(current + "%", arcBounds.centerX(), baseline, textPaint);
        }
    }
}
