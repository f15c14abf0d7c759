/*
 * Stand-in for the Pili PLDroid streaming SDK's audio encoder settings (av.audio.AudioEncoderConfig):
 * the sample rate, channel mask and bit rate the microphone is recorded and AAC-encoded with.
 */
package com.pili.pldroid.streaming.av.audio;

import android.media.AudioFormat;

public class AudioEncoderConfig {
    private final int sampleRate;
    private final int channelConfig;
    private final int bitRate;

    public AudioEncoderConfig(int sampleRate, int channelConfig, int bitRate) {
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.bitRate = bitRate;
    }

    /** 44.1 kHz mono, 64 kbps. */
    public AudioEncoderConfig() {
        this(44100, AudioFormat.CHANNEL_IN_MONO, 64 * 1000);
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannelConfig() {
        return channelConfig;
    }

    public int getChannelCount() {
        return channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
    }

    public int getBitRate() {
        return bitRate;
    }
}
