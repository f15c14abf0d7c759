/*
 * Disables swiping by refusing all touch events. Not intercepting leaves events to child views,
 * and not consuming them means the pager never scrolls, while setCurrentItem still works.
 */
package com.ralvalor.anchortooldemo.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager the user cannot swipe; only code changes its page.
 */
public class BanSlideViewPager extends ViewPager {
    public BanSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
