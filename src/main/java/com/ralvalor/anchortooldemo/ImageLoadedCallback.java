/*
 * Receives the results of gift icon loads started by ChatListAdapter.loadImage.
 */
package com.ralvalor.anchortooldemo;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;

class ImageLoadedCallback implements UrlImageViewCallback {
    final String url;
    final ChatListAdapter adapter;

    ImageLoadedCallback(ChatListAdapter adapter, String url) {
        this.adapter = adapter;
        this.url = url;
    }

    public void onLoaded(ImageView imageview, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
        // On a cache hit it first shows the adapter's own bitmap for the URL given at
        // construction, not the url argument.
        if ((loadedFromCache) && (this.adapter.imageCache != null) && (this.adapter.imageCache.get(this.url) != null)) {
            imageview.setImageBitmap((Bitmap) this.adapter.imageCache.get(this.url));
        }
        // Any delivered bitmap then replaces that image and is stored in imageCache under the same
        // URL.
        if (loadedBitmap != null) {
            imageview.setImageBitmap(loadedBitmap);
            this.adapter.imageCache.put(this.url, loadedBitmap);
        }
    }
}
