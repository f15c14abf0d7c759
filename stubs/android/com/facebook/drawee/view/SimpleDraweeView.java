/*
 * Stand-in for Fresco's SimpleDraweeView: an ImageView whose image is fetched by the served
 * UrlImageViewHelper instead of Fresco's pipeline.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.interfaces.DraweeController;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class SimpleDraweeView extends ImageView {

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageURI(Uri uri) {
        UrlImageViewHelper.setUrlDrawable(this, uri == null ? null : uri.toString());
    }

    public void setController(DraweeController controller) {
        // The load starts at once here, unlike Fresco, which attaches the controller only while
        // the view is attached to a window.
        controller.attach(this);
    }
}
