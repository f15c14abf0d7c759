/*
 * Stand-in for the Pili PLDroid streaming SDK's av.encoder.MediaEncoder: wraps one started
 * android.media.MediaCodec, feeds it frames and drains its output into the muxer.
 */
package com.pili.pldroid.streaming.av.encoder;

import android.media.MediaCodec;
import android.os.Bundle;

import com.pili.pldroid.streaming.av.common.PLAVFrame;
import com.pili.pldroid.streaming.av.muxer.Muxer;

import java.nio.ByteBuffer;

public class MediaEncoder {
    private final MediaCodec codec;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private int trackIndex = -1;
    private PLAVFrame latestFrame;

    public MediaEncoder(MediaCodec codec) {
        this.codec = codec;
    }

    public Object getCodec() {
        return codec;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    /** Ends a surface-fed stream. */
    public void signalEndOfStream() {
        codec.signalEndOfInputStream();
    }

    public void setBitrate(int bitrate) {
        Bundle params = new Bundle();
        params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitrate);
        codec.setParameters(params);
    }

    public void encode(PLAVFrame frame) {
        int index = codec.dequeueInputBuffer(-1);
        if (index >= 0) {
            ByteBuffer input = codec.getInputBuffer(index);
            input.clear();
            frame.mBuffer.rewind();
            input.put(frame.mBuffer);
            codec.queueInputBuffer(index, 0, frame.mSize, frame.mPresentationTimeUs, 0);
        }
    }

    public void onFrame(PLAVFrame frame, int frameIndex) {
        encode(frame);
    }

    /**
     * Moves every ready output buffer into the muxer. With endOfStream it waits (up to about a
     * second) for the end-of-stream buffer.
     */
    public void drain(Muxer muxer, boolean endOfStream) {
        for (int tries = 0; tries < 100; ) {
            int index = codec.dequeueOutputBuffer(info, endOfStream ? 10000 : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    return;
                }
                tries++;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                trackIndex = muxer.addTrack(codec.getOutputFormat());
            } else if (index >= 0) {
                ByteBuffer output = codec.getOutputBuffer(index);
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && output != null) {
                    output.position(info.offset).limit(info.offset + info.size);
                    muxer.writeSampleData(trackIndex, output, info);
                    latestFrame = new PLAVFrame(output, info.size, info.presentationTimeUs);
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    public PLAVFrame getLatestFrame() {
        return latestFrame;
    }

    public void release() {
        try {
            codec.stop();
        } catch (IllegalStateException e) {
            // not started or already stopped
        }
        codec.release();
    }
}
