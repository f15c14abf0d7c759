/*
 * Runs the cropper's first layout pass once it is posted. The masks go first because they set
 * cropRect, which scaleToFill and constrainImage both read.
 */
package com.ralvalor.anchortooldemo.activity;

class CropperReadyTask implements Runnable {
	final PictureCropperActivity activity;

	CropperReadyTask(PictureCropperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.layoutMasks();
		activity.scaleToFill();
		activity.constrainImage();
	}
}
