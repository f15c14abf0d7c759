/*
 * Stand-in for the Pili PLDroid streaming SDK's FrameCapturedCallback: receives a captured preview
 * frame (or null).
 */
package com.pili.pldroid.streaming;

import android.graphics.Bitmap;

public interface FrameCapturedCallback {
    void onFrameCaptured(Bitmap bitmap);
}
