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
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        switch (motionEvent.getAction()) {
            case 0:
                this.activity.pinchCenter.set(x, y);
                break;
            case 1:
                this.activity.keepImageInBounds();
                break;
            case 2:
                int i = x - this.activity.pinchCenter.x;
                int i2 = y - this.activity.pinchCenter.y;
                this.activity.imageMatrix.postTranslate((float) i, (float) i2);
                this.activity.pictureView.setImageMatrix(this.activity.imageMatrix);
                this.activity.pinchCenter.set(x, y);
                break;
            default:
                break;
        }
        return true;
    }
}
