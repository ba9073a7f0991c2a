/*
 * Static wrappers that pass each Bluetooth SCO call straight to the AudioManager given as
 * argument.
 */
package com.welvelia.android.api_compatibility.media;

import android.media.AudioManager;

public class BluetoothScoCompat {

    public static boolean isBluetoothScoAvailable(
            final AudioManager audioManager) {
        return audioManager.isBluetoothScoAvailableOffCall();
    }

    public static void startBluetoothSco(final AudioManager audioManager) {
        audioManager.startBluetoothSco();
    }

    public static void stopBluetoothSco(final AudioManager audioManager) {
        audioManager.stopBluetoothSco();
    }

}
