/*
 * Builds and starts an AAC encoder from the controller's audio settings, hands its MediaCodec to
 * the capture side through getCodec, and pushes encoded output to the muxer each time drainEncoder
 * is called. A failed setup leaves encoder null, so getCodec returns null and drainEncoder does
 * nothing. release clears running and then calls stop.
 */
package com.pili.pldroid.streaming.av.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import com.pili.pldroid.streaming.av.BaseEncoder;
import com.pili.pldroid.streaming.av.RecordingError;
import com.pili.pldroid.streaming.av.encoder.MediaEncoder;
import com.pili.pldroid.streaming.av.muxer.Muxer;

/**
 * Owns the AAC MediaCodec the microphone thread feeds and drains its output into the muxer as the
 * audio track. A codec that cannot be created is reported to the muxer's controller.
 */
public class AudioEncoderWorker extends BaseEncoder {

    public AudioEncoderWorker(Muxer muxer) {
        super(muxer);
        // Stays -1 until drainEncoder copies the MediaEncoder's track index.
        this.trackIndex = -1;
        AudioEncoderConfig config = muxer.getController().getAudioEncoderConfig();
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                config.getSampleRate(), config.getChannelCount());
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, config.getBitRate());
        // Caps each input buffer at 2048 bytes, so the feeding side must queue chunks no larger
        // than that.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 2048);
        try {
            MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            this.encoder = new MediaEncoder(codec);
            // Set only once configure and start have both succeeded.
            this.running = true;
        } catch (Exception e) {
            Log.e("AudioEncoderWorker", "audio encoder failed: " + e);
            muxer.getController().notifyError(RecordingError.AUDIO_RECORDING_EXCEPTION);
        }
    }

    public MediaCodec getCodec() {
        return this.encoder == null ? null : getMediaCodec();
    }

    public void drainEncoder(boolean endOfStream) {
        if (this.encoder != null) {
            this.encoder.drain(this.muxer, endOfStream);
            // Read again after every drain so that trackIndex follows the MediaEncoder's current
            // value.
            this.trackIndex = this.encoder.getTrackIndex();
        }
    }

    public void release() {
        this.running = false;
        stop();
    }
}
