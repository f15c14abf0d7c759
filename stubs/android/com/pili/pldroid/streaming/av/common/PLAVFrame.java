/*
 * Stand-in for the Pili PLDroid streaming SDK's av.common.PLAVFrame: one encoded audio or video frame
 * (its bytes, size and presentation time) as it travels from an encoder to the muxer.
 */
package com.pili.pldroid.streaming.av.common;

import java.nio.ByteBuffer;

public class PLAVFrame {
    public ByteBuffer mBuffer;
    public int mSize;
    public long mPresentationTimeUs;

    public PLAVFrame(ByteBuffer buffer, int size, long presentationTimeUs) {
        this.mBuffer = buffer;
        this.mSize = size;
        this.mPresentationTimeUs = presentationTimeUs;
    }
}
