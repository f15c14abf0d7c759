/*
 * Drags the picture in PhotoCropperActivity with one finger, moving the shared image matrix by how
 * far the finger has moved since the last event and keeping the image in bounds once the finger
 * lifts.
 */
package com.ralvalor.anchortooldemo;

import android.view.MotionEvent;
import android.view.View;

class DragTouchListener implements View.OnTouchListener {
    final PhotoCropperActivity activity;

    DragTouchListener(PhotoCropperActivity photoCropperActivity) {
        this.activity = photoCropperActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Coordinates are cut to whole pixels, so moves of less than one pixel are dropped.
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // pinchCenter serves as the last touch point; it must be set on down so the first
                // move has a base to measure from.
                this.activity.pinchCenter.set(x, y);
                break;
            case MotionEvent.ACTION_UP:
                this.activity.keepImageInBounds();
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, a last point of (100,100) and a move to (110,95) gives a
                // translation of (10,-5).
                int dx = x - this.activity.pinchCenter.x;
                int dy = y - this.activity.pinchCenter.y;
                this.activity.imageMatrix.postTranslate(dx, dy);
                this.activity.pictureView.setImageMatrix(this.activity.imageMatrix);
                // The base is reset after every move, so each translation is incremental and the
                // steps add up to the full drag.
                this.activity.pinchCenter.set(x, y);
                break;
            default:
                break;
        }
        // Returning true for every event, down included, keeps the later move and up events coming
        // to this listener.
        return true;
    }
}
