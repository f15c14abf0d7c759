/*
 * Turns touches on the GL preview into two kinds of report for a single listener: taps, and a zoom
 * factor that a pinch accumulates across gestures.
 */
package com.ralvalor.anchortooldemo.customview;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * The camera preview surface. A tap goes to the listener as a focus point; a pinch changes a zoom
 * factor kept between 0 (no zoom) and 1 (full zoom).
 */
public class CameraPreviewFrameView extends GLSurfaceView {
    private GestureListener listener;
    private float zoomFactor;
    private final GestureDetector tapDetector;
    private final ScaleGestureDetector scaleDetector;

    public CameraPreviewFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Without a listener, the tap is reported as unhandled.
                return listener != null && listener.onSingleTap(e);
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Adds each scale step's change to the factor and clamps it. For example, 0.3 with
                // a step of 1.1 becomes 0.4, and a shrinking step of 0.5 from 0.3 stops at 0.
                zoomFactor = Math.max(0f, Math.min(1f, zoomFactor + detector.getScaleFactor() - 1f));
                return listener != null && listener.onZoomScale(zoomFactor);
            }
        });
    }

    public void setListener(GestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event, but taps are detected only while no pinch is in
        // progress, so lifting a finger mid-pinch is not taken as a tap. Returning true keeps the
        // rest of the gesture's events coming here.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            tapDetector.onTouchEvent(event);
        }
        return true;
    }
}
