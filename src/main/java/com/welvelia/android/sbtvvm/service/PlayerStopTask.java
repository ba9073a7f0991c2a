/*
 * Posted with a 200 ms delay after a preparation failure. It clears the controller's play request
 * and, if the audio player still exists, asks it to restore its audio preference.
 */
package com.welvelia.android.sbtvvm.service;

final class PlayerStopTask
    implements Runnable
{
    final PlaybackController player;

    PlayerStopTask(PlaybackController paramPlaybackController)
    {
        this.player = paramPlaybackController;
    }

    @Override
    public final void run()
    {
        this.player.isPlayRequested = false;
        if (this.player.audioPlayer != null)
            this.player.audioPlayer.restoreAudioPreference();
    }
}
