/*
 * Stand-in for Fresco's entry point: builds controllers whose fetch the served UrlImageViewHelper does.
 */
package com.facebook.drawee.backends.pipeline;

public class Fresco {
    private Fresco() {
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
