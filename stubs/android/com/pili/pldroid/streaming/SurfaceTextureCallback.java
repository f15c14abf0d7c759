/*
 * Stand-in for the Pili PLDroid streaming SDK's SurfaceTextureCallback: GL-thread hooks around each
 * preview texture, so the app can filter it.
 */
package com.pili.pldroid.streaming;

public interface SurfaceTextureCallback {
    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    void onSurfaceDestroyed();

    int onDrawFrame(int texId, int width, int height);
}
