/*
 * Stand-in for the Pili PLDroid streaming SDK's widget.AspectFrameLayout: the frame around the
 * camera preview.
 */
package com.pili.pldroid.streaming.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AspectFrameLayout extends FrameLayout {
    public enum SHOW_MODE { REAL, FULL }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored here; the SDK's layout sizes the preview by this mode.
     */
    public void setShowMode(SHOW_MODE mode) {
    }
}
