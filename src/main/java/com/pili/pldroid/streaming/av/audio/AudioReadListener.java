/*
 * Reports readiness after the first audio read; failed marks an empty read.
 */
package com.pili.pldroid.streaming.av.audio;

public interface AudioReadListener {
    void onReady(boolean failed);
}
