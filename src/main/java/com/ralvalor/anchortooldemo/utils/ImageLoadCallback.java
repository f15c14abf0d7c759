/*
 * Finishes one URL load started by ImageLoader.setImageUrl. A loaded bitmap is shown in the view,
 * cut to a circle by BitmapUtil.toCircle when roundImg is set. A failed load, with a null bitmap,
 * shows the placeholder resource instead.
 */
package com.ralvalor.anchortooldemo.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;

final class ImageLoadCallback implements UrlImageViewCallback {

    final boolean roundImg;
    final String url;
    final int placeholderRes;

    ImageLoadCallback(boolean roundImg, String url, int errImgId) {
        this.roundImg = roundImg;
        this.url = url;
        this.placeholderRes = errImgId;
    }

    @Override
    public void onLoaded(ImageView imageView, Bitmap bitmap, String loadedUrl, boolean fromCache) {

        if (bitmap != null) {
            ImageLoader.logDebug("set roundImg: " + roundImg);
            // fromCache is not checked, so a cached bitmap is cut to a circle again on each load.
            Bitmap shown = roundImg ? BitmapUtil.toCircle(bitmap) : bitmap;
            imageView.setImageBitmap(shown);
        } else {
            ImageLoader.logDebug("load image fail: " + url);
            imageView.setImageResource(placeholderRes);
        }
    }
}
