/*
 * Stand-in for Fresco's PipelineDraweeControllerBuilder: collects the URI and listener of a controller.
 */
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;

public class PipelineDraweeControllerBuilder {
    private Uri uri;
    private ControllerListener listener;

    public PipelineDraweeControllerBuilder setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public PipelineDraweeControllerBuilder setControllerListener(ControllerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The flag is ignored here, unlike Fresco, which starts animated images when it is set.
     */
    public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlay) {
        return this;
    }

    @SuppressWarnings("unchecked")
    public AbstractDraweeController build() {
        return new AbstractDraweeController(uri, listener);
    }
}
