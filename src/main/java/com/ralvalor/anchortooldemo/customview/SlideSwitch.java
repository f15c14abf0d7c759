/*
 * A toggle switch drawn as a rounded track with a white knob. on is the logical state and position
 * is the animated knob offset. setState sets both at once with no animation. A completed tap flips
 * on, animates position over 200 ms, and calls the listener's enabled or disabled method at once,
 * before the animation finishes.
 */
package com.ralvalor.anchortooldemo.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch: a tap slides the knob across and tells the listener the new state.
 */
public class SlideSwitch extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean on;
    /** knob position, 0 = off side, 1 = on side */
    private float position;
    private BeautyToggleCallback listener;

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(boolean on) {
        this.on = on;
        this.position = on ? 1f : 0f;
        invalidate();
    }

    public void setSlideListener(BeautyToggleCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP toggles, so any touch on the view that ends counts as a tap.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            on = !on;
            // The animation starts from the current position, so a tap during a running slide
            // sends the knob back from where it is.
            ValueAnimator animator = ValueAnimator.ofFloat(position, on ? 1f : 0f).setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    position = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
            if (listener != null) {
                if (on) {
                    listener.onBeautyEnabled();
                } else {
                    listener.onBeautyDisabled();
                }
            }
        }
        // Returning true for every event, including ACTION_DOWN, is what makes the later ACTION_UP
        // reach this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        rect.set(0, 0, w, h);
        paint.setColor(on ? Color.rgb(0xFF, 0x57, 0x22) : Color.GRAY);
        // A corner radius of h/2 makes both ends of the track fully round.
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob centre travels from h/2 to w-h/2. For example, w=100, h=40 and position 0.5 put
        // it at x=50 with radius 18.
        canvas.drawCircle(h / 2 + position * (w - h), h / 2, h / 2 - 2, paint);
    }
}
