/*
 * Stand-in for the Pili PLDroid streaming SDK's MicrophoneStreamingSetting: the microphone options of
 * a stream.
 */
package com.pili.pldroid.streaming;

public class MicrophoneStreamingSetting {
    private boolean bluetoothSCOEnabled;

    public MicrophoneStreamingSetting() {
    }

    public boolean isBluetoothSCOEnabled() {
        return bluetoothSCOEnabled;
    }

    public MicrophoneStreamingSetting setBluetoothSCOEnabled(boolean enabled) {
        this.bluetoothSCOEnabled = enabled;
        return this;
    }
}
