/*
 * Drags the cropper's picture by shifting its image matrix by each move's distance from the last
 * touch point, and constrains the image when the finger lifts.
 */
package com.ralvalor.anchortooldemo.activity;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

class PanTouchListener implements View.OnTouchListener {
	final PictureCropperActivity activity;

	/**
	 * 上一个触点
	 */
	private final Point last = new Point();

	PanTouchListener(PictureCropperActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			last.set(x, y);
			break;
		case MotionEvent.ACTION_UP:
			activity.constrainImage();
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: with last at (100, 200) and a move to (110, 195), the picture shifts by
			// (10, -5); last is then updated so each move adds only its own step.
			activity.imageMatrix.postTranslate(x - last.x, y - last.y);
			activity.picture.setImageMatrix(activity.imageMatrix);
			last.set(x, y);
			break;
		}
		return true;
	}
}
