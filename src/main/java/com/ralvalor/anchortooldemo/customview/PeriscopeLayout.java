/*
 * Each call adds a tinted heart at the bottom centre and animates it for 3 s along a cubic Bezier
 * curve to a random point on the top edge, fading it out. The heart is removed when its animation
 * ends, so hearts do not pile up.
 */
package com.ralvalor.anchortooldemo.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.bean.BezierEvaluator;

import java.util.Random;

/**
 * Floats hearts up from the bottom centre along a random Bezier curve, fading out; the index picks
 * the heart's colour.
 */
public class PeriscopeLayout extends RelativeLayout {
    private static final int[] COLORS = {Color.RED, Color.rgb(0xFF, 0x98, 0x00), Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.rgb(0xE9, 0x1E, 0x63),
            Color.rgb(0x79, 0x55, 0x48), Color.WHITE};
    private final Random random = new Random();

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeart(int index) {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.ic_heart);
        // abs and modulo keep any index within the ten colours; for example, 13 and -3 both pick
        // index 3, green.
        heart.setColorFilter(COLORS[Math.abs(index) % COLORS.length], PorterDuff.Mode.SRC_IN);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        lp.addRule(CENTER_HORIZONTAL, TRUE);
        addView(heart, lp);

        // The size is read now, so the layout must already be laid out. With zero width, Math.max
        // keeps nextInt's bound at 1 and every x becomes 0.
        int w = getWidth();
        int h = getHeight();
        PointF start = new PointF(w / 2f, h);
        PointF end = new PointF(random.nextInt(Math.max(1, w)), 0);
        // The control points sit at random x on the lines three quarters and one quarter of the
        // way down; for example, h = 800 gives y values of 600 and 200.
        PointF c1 = new PointF(random.nextInt(Math.max(1, w)), h * 3 / 4f);
        PointF c2 = new PointF(random.nextInt(Math.max(1, w)), h / 4f);
        ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(c1, c2), start, end);
        animator.setDuration(3000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF p = (PointF) animation.getAnimatedValue();
                // Offsets by half the width and the full height so the curve point marks the
                // heart's bottom centre.
                heart.setX(p.x - heart.getWidth() / 2f);
                heart.setY(p.y - heart.getHeight());
                heart.setAlpha(1 - animation.getAnimatedFraction());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(heart);
            }
        });
        animator.start();
    }
}
