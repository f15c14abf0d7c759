/*
 * Lays out the photo cropper once its views exist: it places the mask views, scales the image to
 * cover the crop area, and then centres it.
 */
package com.ralvalor.anchortooldemo;

class SetupCropperRunnable implements Runnable {
    final PhotoCropperActivity activity;

    SetupCropperRunnable(PhotoCropperActivity photoCropperActivity) {
        this.activity = photoCropperActivity;
    }

    @Override
    public void run() {
        // Masks come first so the cover scale and the centring work from the final crop area, and
        // centring follows the scale because scaling moves the image.
        this.activity.layoutMasks();
        this.activity.zoomToCover();
        this.activity.centerImage();
    }
}
