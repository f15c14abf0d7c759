/*
 * Wraps a MediaEncoder and a Muxer behind one object that also receives frames as a FrameListener.
 * Most methods forward to the encoder only when it is non-null, so calls made while it is unset
 * are silently ignored. Nothing in this class assigns encoder or trackIndex.
 */
package com.pili.pldroid.streaming.av;

import android.media.MediaCodec;
import android.util.Log;

import com.pili.pldroid.streaming.av.common.PLAVFrame;
import com.pili.pldroid.streaming.av.encoder.MediaEncoder;
import com.pili.pldroid.streaming.av.encoder.PLAACEncoder;
import com.pili.pldroid.streaming.av.muxer.FrameListener;
import com.pili.pldroid.streaming.av.muxer.Muxer;

public abstract class BaseEncoder implements FrameListener {
    protected MediaEncoder encoder;
    protected Muxer muxer;
    protected volatile boolean running;
    protected int trackIndex;

    public BaseEncoder(Muxer muxer) {
        this.running = false;
        this.muxer = muxer;
    }

    public void signalEndOfStream() {
        if (this.encoder != null) {
            this.encoder.signalEndOfStream();
        }
    }

    public void setBitrate(int bitrate) {
        if (this.encoder != null) {
            this.encoder.setBitrate(bitrate);
        }
    }

    public void encode(PLAVFrame frame) {
        if (this.encoder != null) {
            this.encoder.encode(frame);
        }
    }

    @Override
    public void onFrame(PLAVFrame frame, int frameIndex) {
        if (this.encoder != null) {
            this.encoder.onFrame(frame, frameIndex);
        }
    }

    /**
     * Pausing and resuming both go through the encoder's drain with this muxer, passing the pause
     * flag through.
     */
    public void setPaused(boolean pause) {
        if (this.encoder != null) {
            this.encoder.drain(this.muxer, pause);
        }
    }

    /**
     * Removes this track from the muxer before releasing the encoder that feeds it.
     */
    public void stop() {
        if (this.muxer != null) {
            this.muxer.removeTrack(this.trackIndex);
        }
        if (this.encoder != null) {
            this.encoder.release();
        }
    }

    /**
     * Returns the encoder's codec object only when it is a MediaCodec; any other kind is logged
     * and yields null.
     */
    public MediaCodec getMediaCodec() {
        Object encoderImpl = this.encoder.getCodec();
        if (encoderImpl instanceof MediaCodec) {
            return (MediaCodec) encoderImpl;
        }
        Log.e("Encoder", "error, it's not a MediaCodec");
        return null;
    }

    /**
     * Same as getMediaCodec, but for a PLAACEncoder codec.
     */
    public PLAACEncoder getAudioEncoder() {
        Object encoderImpl = this.encoder.getCodec();
        if (encoderImpl instanceof PLAACEncoder) {
            return (PLAACEncoder) encoderImpl;
        }
        Log.e("Encoder", "error, it's not a PLAACEncoder");
        return null;
    }

    public PLAVFrame getLatestFrame() {
        if (this.encoder != null) {
            return this.encoder.getLatestFrame();
        }
        return null;
    }
}
