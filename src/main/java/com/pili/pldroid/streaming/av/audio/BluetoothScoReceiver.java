/*
 * Starts Bluetooth SCO on register, turns SCO routing on when a broadcast reports it connected,
 * and turns routing off and stops SCO on unregister. The registered flag makes repeated register
 * or unregister calls return at once instead of registering or unregistering the receiver twice.
 */
package com.pili.pldroid.streaming.av.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

/**
 * Records through a Bluetooth headset while registered: starts Bluetooth SCO on register, routes audio
 * to it once connected, and stops it on unregister.
 */
public class BluetoothScoReceiver extends BroadcastReceiver {
    private boolean registered;

    public BluetoothScoReceiver() {
    }

    public void register(Context context) {
        if (registered) {
            return;
        }
        context.registerReceiver(this, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
        registered = true;
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).startBluetoothSco();
    }

    public void unregister(Context context) {
        if (!registered) {
            return;
        }
        registered = false;
        context.unregisterReceiver(this);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setBluetoothScoOn(false);
        audioManager.stopBluetoothSco();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as SCO_AUDIO_STATE_ERROR. That state, like any state other than
        // CONNECTED, is logged and changes nothing.
        int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_ERROR);
        Log.i("BluetoothScoReceiver", "SCO state " + state);
        if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setBluetoothScoOn(true);
        }
    }
}
