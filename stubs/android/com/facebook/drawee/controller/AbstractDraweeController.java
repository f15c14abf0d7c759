/*
 * Stand-in for Fresco's AbstractDraweeController: hands the fetch of its URI to the served
 * UrlImageViewHelper and tells its listener when the image is set (with its size) or fails.
 */
package com.facebook.drawee.controller;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class AbstractDraweeController implements DraweeController {
    private final Uri uri;
    private final ControllerListener<Object> listener;

    public AbstractDraweeController(Uri uri, ControllerListener<Object> listener) {
        this.uri = uri;
        this.listener = listener;
    }

    @Override
    public void attach(SimpleDraweeView view) {
        // The listener's id is the URI text (or "null") here, whereas Fresco passes the
        // controller's own id.
        final String id = String.valueOf(uri);
        UrlImageViewHelper.setUrlDrawable(view, uri == null ? null : uri.toString(), new UrlImageViewCallback() {
            @Override
            public void onLoaded(ImageView imageView, final Bitmap bitmap, String url, boolean cached) {
                if (listener == null) {
                    return;
                }
                if (bitmap == null) {
                    listener.onFailure(id, new Exception("no image at " + url));
                    return;
                }
                // Animatable is always null here, while Fresco passes one for animated images.
                listener.onFinalImageSet(id, new ImageInfo() {
                    @Override
                    public int getWidth() {
                        return bitmap.getWidth();
                    }

                    @Override
                    public int getHeight() {
                        return bitmap.getHeight();
                    }
                }, null);
            }
        });
    }
}
