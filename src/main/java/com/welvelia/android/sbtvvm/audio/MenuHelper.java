package com.welvelia.android.sbtvvm.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;

/**
 * Sortie audio de la lecture des messages : ecouteur ou haut-parleur, casque Bluetooth (A2DP ou
 * SCO) ; les reglages trouves avant la lecture sont restaures ensuite.
 */
public final class MenuHelper {

    /** Etat A2DP lu au dernier hasBluetoothChanged */
    private static boolean a2dpConnected = false;
    /** Etat SCO suivi par le recepteur enregistre */
    static boolean scoConnected = false;

    private final AudioManager audioManager;
    private final BroadcastReceiver scoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            scoConnected = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_DISCONNECTED)
                    == AudioManager.SCO_AUDIO_STATE_CONNECTED;
        }
    };
    private boolean saved = false;
    private int savedMode;
    private boolean savedSpeakerphone;

    public MenuHelper(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Flux de lecture : musique vers un casque A2DP, sinon appel vocal (ecouteur)
     */
    public static int getStreamType() {
        return a2dpConnected ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL;
    }

    public static boolean isScoConnected() {
        return scoConnected;
    }

    public final boolean isA2dpConnected() {
        return a2dpConnected;
    }

    /**
     * Relit l'etat A2DP
     *
     * @return vrai s'il a change depuis la derniere lecture
     */
    public final boolean hasBluetoothChanged() {
        final boolean a2dp = audioManager.isBluetoothA2dpOn();
        final boolean changed = a2dp != a2dpConnected;
        a2dpConnected = a2dp;
        return changed;
    }

    public final int getVolume() {
        return audioManager.getStreamVolume(getStreamType());
    }

    public final int getMaxVolume() {
        return audioManager.getStreamMaxVolume(getStreamType());
    }

    public final void register(Context context, Handler handler) {
        context.registerReceiver(scoReceiver, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED), null, handler);
    }

    public final void unregister(Context context) {
        try {
            context.unregisterReceiver(scoReceiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }

    /**
     * Met le haut-parleur en marche ou l'arrete ; les reglages d'avant sont gardes pour restore
     *
     * @return vrai si le haut-parleur est dans l'etat demande
     */
    public final boolean setLoudspeaker(boolean on) {
        if (!saved) {
            savedMode = audioManager.getMode();
            savedSpeakerphone = audioManager.isSpeakerphoneOn();
            saved = true;
        }
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(on);
        return audioManager.isSpeakerphoneOn() == on;
    }

    /**
     * Restaure les reglages d'avant setLoudspeaker
     *
     * @return vrai si des reglages ont ete restaures
     */
    public final boolean restore() {
        if (!saved) {
            return false;
        }
        audioManager.setSpeakerphoneOn(savedSpeakerphone);
        audioManager.setMode(savedMode);
        saved = false;
        return true;
    }

    public final void release() {
        restore();
    }
}
