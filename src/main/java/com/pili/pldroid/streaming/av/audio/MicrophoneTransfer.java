/*
 * Feeds microphone PCM straight into the input buffers of an AudioEncoderWorker's MediaCodec.
 * startRecording creates the worker and starts the thread, which waits until the base
 * startRecording sets recording. run then alternates draining encoder output with filling one
 * input buffer. When recording clears, run queues an end-of-stream buffer, drains fully, releases
 * everything and notifies the stopRecording waiter.
 */
package com.pili.pldroid.streaming.av.audio;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.util.Log;

import com.pili.pldroid.streaming.MicrophoneStreamingSetting;
import com.pili.pldroid.streaming.av.muxer.Muxer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

@TargetApi(16)
public class MicrophoneTransfer extends AudioTransfer {
    private AudioEncoderWorker encoderWorker;
    private MediaCodec codec = null;

    public MicrophoneTransfer(Muxer muxer, MicrophoneStreamingSetting setting, AudioReadListener callback) {
        this.muxer = muxer;
        this.callback = callback;
        this.setting = setting;
        resetState();
    }

    /**
     * Blocks with no timeout until the codec frees an input buffer. Any exception is logged and
     * swallowed so the loop in run keeps going.
     */
    private synchronized void offerAudioEncoder(boolean isEOSFrame) {
        try {
            ByteBuffer[] inputBuffers = this.codec.getInputBuffers();
            this.inputIndex = this.codec.dequeueInputBuffer(-1);
            if (this.inputIndex >= 0) {
                ByteBuffer inputBuf = inputBuffers[this.inputIndex];
                ((Buffer) inputBuf).clear();
                // At most 2048 bytes, which is 1024 16-bit samples. The result is a byte count, or
                // zero or a negative error code.
                this.bytesRead = this.audioRecord.read(inputBuf, 2048);
                if (this.firstRead) {
                    this.firstRead = false;
                    if (this.callback != null) {
                        this.callback.onReady(this.bytesRead <= 0);
                    }
                }
                // Muting overwrites the data with zeros but keeps bytesRead as the length, so
                // timing continues unchanged.
                if (this.muted) {
                    fillSilence(inputBuf);
                } else {
                    // Dropping the zero array means the next mute allocates a fresh one.
                    this.silence = null;
                }
                this.timestamp = System.nanoTime() / 1000;
                // The byte count is halved to a sample count; for example, 2048 bytes gives 1024.
                this.timestamp = calculateTimestamp(this.timestamp, this.bytesRead / 2);
                if (this.bytesRead <= 0) {
                    onReadError(this.bytesRead);
                    // The buffer goes back empty, keeping the end-of-stream flag of a last frame.
                    this.codec.queueInputBuffer(this.inputIndex, 0, 0, this.timestamp, isEOSFrame ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                } else if (isEOSFrame) {
                    this.codec.queueInputBuffer(this.inputIndex, 0, this.bytesRead, this.timestamp, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    this.codec.queueInputBuffer(this.inputIndex, 0, this.bytesRead, this.timestamp, 0);
                }
            }
        } catch (Throwable t) {
            Log.e("MicrophoneTransfer", "_offerAudioEncoder exception");
            t.printStackTrace();
        }
    }

    @Override
    public void startRecording(Context context) {
        Log.i("MicrophoneTransfer", "startRecording");
        // A new worker is made each start because run releases the previous one at its end.
        this.encoderWorker = new AudioEncoderWorker(this.muxer);
        // The thread is started before super.startRecording. It then sits waiting on recordingLock
        // until recording is set.
        startThread("MicrophoneEncoder");
        super.startRecording(context);
    }

    @Override
    public void run() {
        synchronized (this.threadLock) {
            this.threadStarted = true;
            this.threadLock.notify();
        }
        synchronized (this.recordingLock) {
            while (!this.recording) {
                try {
                    this.recordingLock.wait();
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
        }
        // The recorder is only created once recording has been requested, after the wait above.
        createAudioRecord();
        try {
            this.audioRecord.startRecording();
        } catch (IllegalStateException e) {
            Log.e("MicrophoneTransfer", "startRecording error. e.msg:" + e.getMessage());
            // On a start failure, threadRunning is never set, so stopRecording will not wait for
            // this thread.
            onReadError(errorCode);
            this.encoderWorker.release();
            releaseAudioRecord();
            this.threadStarted = false;
            return;
        }
        // Set once the microphone runs, so stopRecording waits for the end-of-stream drain below.
        this.threadRunning = true;
        // Fetched only after the worker exists; offerAudioEncoder uses this field.
        this.codec = this.encoderWorker.getCodec();
        while (this.recording) {
            this.encoderWorker.drainEncoder(false);
            offerAudioEncoder(false);
        }
        Log.i("MicrophoneTransfer", "sendAudioToEncoder(true) +");
        offerAudioEncoder(true);
        Log.i("MicrophoneTransfer", "sendAudioToEncoder(true) -");
        Log.i("MicrophoneTransfer", "drainEncoder(true) +");
        this.encoderWorker.drainEncoder(true);
        Log.i("MicrophoneTransfer", "drainEncoder(true) -");
        this.encoderWorker.release();
        releaseAudioRecord();
        // Reset so the next session reports onReady again on its first read.
        this.firstRead = true;
        this.threadRunning = false;
        this.threadStarted = false;
        // Wakes stopRecording, which is waiting for threadRunning to become false.
        synchronized (this.recordingLock) {
            Log.i("MicrophoneTransfer", "mRecordingFence.notify");
            this.recordingLock.notify();
        }
        Log.i("MicrophoneTransfer", "run() end!");
    }
}
