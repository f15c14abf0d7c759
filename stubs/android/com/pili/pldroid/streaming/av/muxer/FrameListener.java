/*
 * Stand-in for the Pili PLDroid streaming SDK's av.muxer.FrameListener: receives each frame an encoder
 * hands on.
 */
package com.pili.pldroid.streaming.av.muxer;

import com.pili.pldroid.streaming.av.common.PLAVFrame;

public interface FrameListener {
    void onFrame(PLAVFrame frame, int frameIndex);
}
