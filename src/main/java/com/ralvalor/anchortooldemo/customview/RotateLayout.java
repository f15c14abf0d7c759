/*
 * A plain FrameLayout with only the XML-inflation constructor; it adds no layout or drawing of its
 * own.
 */
package com.ralvalor.anchortooldemo.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the focus indicator over the camera preview.
 */
public class RotateLayout extends FrameLayout {
    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
