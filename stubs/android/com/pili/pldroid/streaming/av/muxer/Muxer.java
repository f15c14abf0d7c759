/*
 * Stand-in for the Pili PLDroid streaming SDK's av.muxer.Muxer, the RTMP pusher. It is a device-side
 * part that is not rebuilt here: it takes the encoders' tracks and frames for its publish URL and
 * counts what it would send. Its Controller is the owner that hears errors and gives the audio settings.
 */
package com.pili.pldroid.streaming.av.muxer;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.pili.pldroid.streaming.av.RecordingError;
import com.pili.pldroid.streaming.av.audio.AudioEncoderConfig;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class Muxer {

    /** The muxer's owner. */
    public interface Controller {
        void notifyError(RecordingError error);

        AudioEncoderConfig getAudioEncoderConfig();
    }

    private final String url;
    private final Controller controller;
    private final List<MediaFormat> tracks = new ArrayList<MediaFormat>();
    private long sentBytes;
    private int trackState;
    private boolean started;

    public Muxer(String url, Controller controller) {
        this.url = url;
        this.controller = controller;
    }

    public String getUrl() {
        return url;
    }

    public Controller getController() {
        return controller;
    }

    public synchronized void start() {
        started = true;
    }

    public synchronized void stop() {
        started = false;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    /** Adds a track of the given format; returns its index. */
    public synchronized int addTrack(MediaFormat format) {
        tracks.add(format);
        return tracks.size() - 1;
    }

    public synchronized void removeTrack(int track) {
        if (track >= 0 && track < tracks.size()) {
            tracks.set(track, null);
        }
    }

    /** Records the tracks' state (0: a track has failed). */
    public synchronized void updateTrackState(int state) {
        trackState = state;
    }

    /** Takes one encoded frame of a track; counted only while started and the track is present. */
    public synchronized void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (!started || track < 0 || track >= tracks.size() || tracks.get(track) == null || info.size <= 0) {
            return;
        }
        sentBytes += info.size;
    }

    public synchronized int getTrackCount() {
        int n = 0;
        for (MediaFormat f : tracks) {
            if (f != null) {
                n++;
            }
        }
        return n;
    }

    public synchronized long getSentBytes() {
        return sentBytes;
    }
}
