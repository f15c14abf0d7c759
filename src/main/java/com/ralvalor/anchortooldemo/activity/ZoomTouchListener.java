/*
 * Handles two-finger pinch zoom for PictureCropperActivity by scaling its imageMatrix step by step
 * around the fingers' midpoint. When a finger lifts, scaleToFill enlarges the image again if it no
 * longer covers the crop window.
 */
package com.ralvalor.anchortooldemo.activity;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

class ZoomTouchListener implements View.OnTouchListener {
	final PictureCropperActivity activity;

	/**
	 * 缩放开始距离
	 */
	private float lastDistance;
	/**
	 * 缩放中心点
	 */
	private PointF midPoint;

	ZoomTouchListener(PictureCropperActivity activity) {
		this.activity = activity;
		midPoint = new PointF();
	}

	/**
	 * 两点的中心点坐标
	 */
	private PointF midpoint(MotionEvent event) {
		float x = (event.getX(0) + event.getX(1)) / 2;
		float y = (event.getY(0) + event.getY(1)) / 2;
		midPoint.set(x, y);
		return midPoint;
	}

	/**
	 * 两点间的距离
	 */
	private float spacing(MotionEvent event) {
		float x = Math.abs(event.getX(0) - event.getX(1));
		float y = Math.abs(event.getY(0) - event.getY(1));
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 缩放算法
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float factor = 1;
		PointF point = null;
		int action = (event.getAction()) & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_POINTER_DOWN:
			lastDistance = spacing(event);
			break;
		case MotionEvent.ACTION_MOVE:
			float distance = spacing(event);
			// Scaling is incremental: each move scales by the change since the previous move, so
			// 200 to 220 pixels gives 1.1. lastDistance is then updated, so successive factors
			// multiply together.
			factor = distance / lastDistance;
			point = midpoint(event);
			activity.imageMatrix.postScale(factor, factor, point.x, point.y);
			activity.picture.setImageMatrix(activity.imageMatrix);
			lastDistance = distance;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			activity.scaleToFill();
			break;
		}
		// Returning true consumes every event of the gesture.
		return true;
	}
}
