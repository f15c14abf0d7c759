/*
 * Stand-in for the Pili PLDroid streaming SDK's StreamingPreviewCallback: each camera preview frame
 * (NV21) before it is encoded.
 */
package com.pili.pldroid.streaming;

import android.hardware.Camera;

public interface StreamingPreviewCallback {
    boolean onPreviewFrame(byte[] data, int width, int height);

    @Deprecated
    void onPreviewFrame(byte[] data, Camera camera);
}
