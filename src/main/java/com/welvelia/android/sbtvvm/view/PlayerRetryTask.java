/*
 * Posted 200 ms after a failed preparation or a completion; it only restores the audio preference
 * of a player that still exists.
 */
package com.welvelia.android.sbtvvm.view;

final class PlayerRetryTask implements Runnable {
    final AbstractPlayerView player;

    PlayerRetryTask(AbstractPlayerView me) {
        player = me;
    }

    @Override
    public final void run() {
        if (player.player != null) {
            player.player.restoreAudioPreference();
        }
    }
}
