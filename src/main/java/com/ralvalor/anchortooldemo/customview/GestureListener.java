/*
 * Callbacks for the camera preview's gestures; each returns whether it handled the event.
 */
package com.ralvalor.anchortooldemo.customview;

import android.view.MotionEvent;

/**
 * Gestures on the camera preview: a tap to focus and a pinch as a zoom factor from 0 to 1.
 */
public interface GestureListener {
    boolean onZoomScale(float factor);

    boolean onSingleTap(MotionEvent e);
}
