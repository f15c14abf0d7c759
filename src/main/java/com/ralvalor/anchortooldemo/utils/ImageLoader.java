/*
 * Sets images on ImageView widgets, either from a local resource picked by frame number or from a
 * URL loaded through UrlImageViewHelper, with ImageLoadCallback finishing the load. The URL path
 * falls back to the error image when no URL is given.
 */
package com.ralvalor.anchortooldemo.utils;

import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class ImageLoader {

    public static void setFrameImage(ImageView imageView, int frame, int baseResId, int maxImgId) {

        int index = frame < 0 ? 0 : frame;
        // Treats resource ids as consecutive from baseResId. A negative frame is clamped to 0 and
        // the result capped at maxImgId: frame 3 gives baseResId + 3, and a frame past the end
        // shows maxImgId.
        int imageId = baseResId + index;
        if (imageId > maxImgId) {
            imageId = maxImgId;
        }

        imageView.setImageResource(imageId);
    }

    public static void setImageUrl(ImageView imageView, final String url,
                                   int errImgId) {

        setImageUrl(imageView, url, errImgId, false);
    }

    public static void setImageUrl(ImageView imageView, final String url,
                                   int errImgId, boolean roundImg) {

        // A null view ends the call before any request is made.
        if (imageView == null) {
            return;
        }

        // A null or empty URL shows the error image at once, with no network request.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(errImgId);
        } else {
            logDebug("set image url: " + url);
            UrlImageViewHelper.setUrlDrawable(imageView,
                    url, new ImageLoadCallback(roundImg, url, errImgId));
        }
    }

    static void logDebug(String msg) {
        Log.d(ImageLoader.class.getName(), msg);
    }


}
