/*
 * Pinch-zoom for the PhotoCropperActivity picture: a second finger going down stores the distance
 * between the first two fingers, each move scales the shared image matrix by how much that
 * distance changed about the fingers' midpoint, and lifting a finger lets the activity rescale the
 * image to cover the crop area.
 */
package com.ralvalor.anchortooldemo;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

class PinchZoomTouchListener implements View.OnTouchListener {
    private float lastSpacing;
    /**
     * One PointF is reused for every event; getMidPoint returns this same object, overwritten on
     * each call.
     */
    private PointF midPoint = new PointF();
    final PhotoCropperActivity activity;

    PinchZoomTouchListener(PhotoCropperActivity photoCropperActivity) {
        this.activity = photoCropperActivity;
    }

    private PointF getMidPoint(MotionEvent motionEvent) {
        this.midPoint.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
        return this.midPoint;
    }

    // Distance between the first two pointers.
    private float getSpacing(MotionEvent motionEvent) {
        float dx = Math.abs(motionEvent.getX(0) - motionEvent.getX(1));
        float dy = Math.abs(motionEvent.getY(0) - motionEvent.getY(1));
        return (float) Math.sqrt((dx * dx) + (dy * dy));
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Masking drops the pointer index bits, so pointer down and up events match whichever
        // finger caused them.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                float spacing = getSpacing(event);
                // For example, a last spacing of 200 and a new one of 220 scale by 1.1; moving
                // back to 200 then scales by about 0.909, which undoes it.
                float f = spacing / this.lastSpacing;
                PointF midPoint = getMidPoint(event);
                this.activity.imageMatrix.postScale(f, f, midPoint.x, midPoint.y);
                this.activity.pictureView.setImageMatrix(this.activity.imageMatrix);
                // The new spacing becomes the base, so the scale factors multiply together into
                // the total zoom.
                this.lastSpacing = spacing;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Sets the base before any two-finger move, so the first ratio is measured from
                // where the fingers started.
                this.lastSpacing = getSpacing(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Runs when any one of several fingers lifts, so the image is fitted again before
                // the next move.
                this.activity.zoomToCover();
                break;
            default:
                break;
        }
        return true;
    }
}
