/*
 * Base for a Runnable that records 16-bit PCM from the microphone on its own thread. It holds the
 * AudioRecord, derives timestamps from the sample count, supplies silence while muted, and
 * provides a handshake over two locks. startThread blocks until the thread sets threadStarted
 * under threadLock. startRecording sets recording under recordingLock to release the waiting
 * thread, and stopRecording clears it and waits there until threadRunning goes false. Sample rate
 * and channel setup come from the muxer's controller on every use, and a Bluetooth SCO receiver is
 * registered and unregistered around recording when the setting enables it.
 */
package com.pili.pldroid.streaming.av.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.pili.pldroid.streaming.MicrophoneStreamingSetting;
import com.pili.pldroid.streaming.av.RecordingError;
import com.pili.pldroid.streaming.av.muxer.Muxer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public abstract class AudioTransfer implements Runnable {
    /**
     * Passed to onReadError when the recorder fails to start, so that failure is reported like a
     * read error.
     */
    public final int errorCode = -100;
    protected AudioRecord audioRecord;
    protected boolean firstRead = true;
    protected long baseTime = 0;
    /**
     * Samples counted since baseTime. A value of zero makes the next calculateTimestamp re-base on
     * the clock.
     */
    protected long samplesWritten = 0;
    protected int bytesRead;
    protected int minBufferSize = 0;
    protected boolean muted;
    protected int inputIndex;
    protected MicrophoneStreamingSetting setting;
    protected boolean threadStarted;
    protected boolean threadRunning;
    protected boolean recording;
    protected Muxer muxer;
    protected AudioReadListener callback;
    protected long timestamp;
    protected byte[] silence;
    protected final Object threadLock = new Object();
    protected final Object recordingLock = new Object();
    private BluetoothScoReceiver scoReceiver = new BluetoothScoReceiver();

    private boolean isScoEnabled() {
        return this.setting != null && this.setting.isBluetoothSCOEnabled();
    }

    // Derives a timestamp from the written sample count; resyncs to the clock when drift reaches two buffers.
    protected long calculateTimestamp(long nowUs, long dataSize) {
        AudioEncoderConfig encoder = getEncoder();
        // Example at 44100 Hz with dataSize 1024: 1024000000 / 44100 = 23219 µs, so dataTimestamp
        // is 23219 µs before nowUs.
        long bufferDuration = (1000000 * dataSize) / encoder.getSampleRate();
        long dataTimestamp = nowUs - bufferDuration;
        if (this.samplesWritten == 0) {
            this.baseTime = dataTimestamp;
            this.samplesWritten = 0;
        }
        long calculateTimestamp = ((1000000 * this.samplesWritten) / encoder.getSampleRate()) + this.baseTime;
        // A resync happens only when the sample-based time lags the clock by two buffers or more
        // (46438 µs in the example). A sample-based time running ahead of the clock is kept.
        if (dataTimestamp - calculateTimestamp >= 2 * bufferDuration) {
            this.baseTime = dataTimestamp;
            this.samplesWritten = 0;
            calculateTimestamp = this.baseTime;
        }
        // The count is added after the stamp is computed, so the returned value marks the start of
        // this buffer.
        this.samplesWritten += dataSize;
        return calculateTimestamp;
    }

    protected void resetState() {
        this.threadStarted = false;
        this.threadRunning = false;
        this.recording = false;
    }

    /**
     * Marks the muxer track with state 0 and reports an audio recording error to the controller.
     */
    protected void onReadError(int status) {
        Log.e("AudioTransfer", "Audio read error:code=" + status);
        this.muxer.updateTrackState(0);
        this.muxer.getController().notifyError(RecordingError.AUDIO_RECORDING_EXCEPTION);
    }

    /**
     * The per-buffer fields are reset first. The timing fields are then zeroed under the lock, so
     * the first buffer re-bases the timestamps before the waiting thread is woken.
     */
    public void startRecording(Context context) {
        Log.i("AudioTransfer", "startRecording");
        if (isScoEnabled()) {
            Log.i("AudioTransfer", "SCO enabled. register");
            this.scoReceiver.register(context);
        }
        reset();
        synchronized (this.recordingLock) {
            this.samplesWritten = 0;
            this.baseTime = 0;
            this.recording = true;
            this.recordingLock.notify();
        }
    }

    /**
     * The lock is held while the thread starts, so its notify can't happen before this wait. The
     * new thread blocks on entry to its synchronized block until wait releases the lock.
     * Interrupts are swallowed and the wait continues.
     */
    protected void startThread(String threadName) {
        synchronized (this.threadLock) {
            if (this.threadRunning) {
                Log.w("AudioTransfer", "Audio thread running when start requested");
            } else {
                Thread audioThread = new Thread(this, threadName);
                audioThread.setPriority(Thread.MAX_PRIORITY);
                audioThread.start();
                while (!this.threadStarted) {
                    try {
                        this.threadLock.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }

    /**
     * The zero array only grows when it is too small. rem is measured before clear(), and that
     * many zeros are written from position 0. The cast makes the call bind to Buffer.clear()
     * rather than the covariant ByteBuffer override found on newer JDKs.
     */
    protected void fillSilence(ByteBuffer buf) {
        int rem = buf.remaining();
        if (this.silence == null || this.silence.length < rem) {
            this.silence = new byte[rem];
            for (int i = 0; i < this.silence.length; i++) {
                this.silence[i] = 0;
            }
        }
        ((Buffer) buf).clear();
        buf.put(this.silence, 0, rem);
    }

    public void setMuted(boolean enable) {
        Log.i("AudioTransfer", "mute enable:" + enable);
        this.muted = enable;
    }

    protected void reset() {
        Log.i("AudioTransfer", "reset");
        this.inputIndex = 0;
        this.bytesRead = 0;
        this.timestamp = 0;
    }

    /**
     * The wait only happens if recording was set. The thread then loops until run clears
     * threadRunning and notifies. If threadRunning was never set, stopRecording returns at once.
     */
    public void stopRecording(Context context) {
        Log.i("AudioTransfer", "stopRecording");
        synchronized (this.recordingLock) {
            if (this.recording) {
                this.recording = false;
                while (this.threadRunning) {
                    try {
                        Log.i("AudioTransfer", "stopRecording mRecordingFence.wait!!!");
                        this.recordingLock.wait();
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                    }
                }
            }
        }
        if (isScoEnabled()) {
            Log.i("AudioTransfer", "SCO enabled. unregister");
            this.scoReceiver.unregister(context);
        }
    }

    protected void createAudioRecord() {
        releaseAudioRecord();
        AudioEncoderConfig encoder = getEncoder();
        // The sample rate and channel configuration come from the current encoder config, always
        // with 16-bit encoding.
        this.minBufferSize = AudioRecord.getMinBufferSize(encoder.getSampleRate(), encoder.getChannelConfig(), AudioFormat.ENCODING_PCM_16BIT);
        // The buffer is four times the reported minimum.
        this.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, encoder.getSampleRate(), encoder.getChannelConfig(), AudioFormat.ENCODING_PCM_16BIT, this.minBufferSize * 4);
    }

    protected void releaseAudioRecord() {
        // stop() is skipped when it would have no effect.
        if (this.audioRecord != null && this.audioRecord.getState() != AudioRecord.STATE_UNINITIALIZED) {
            if (this.audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                try {
                    this.audioRecord.stop();
                } catch (IllegalStateException e) {
                    Log.w("AudioTransfer", "e.msg:" + e.getMessage());
                }
            }
            Log.i("AudioTransfer", "releaseAudioRecord");
            this.audioRecord.release();
        }
    }

    /**
     * Read through the controller on every call rather than cached.
     */
    protected AudioEncoderConfig getEncoder() {
        return this.muxer.getController().getAudioEncoderConfig();
    }
}
