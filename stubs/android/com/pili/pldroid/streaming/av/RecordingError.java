/*
 * Stand-in for the Pili PLDroid streaming SDK's av.RecordingError: the errors a recording part reports
 * to the muxer's controller.
 */
package com.pili.pldroid.streaming.av;

public enum RecordingError {
    AUDIO_RECORDING_EXCEPTION
}
