/*
 * Starts the controller's audio player if it still exists. PlaybackPreparedListener runs it
 * directly once preparation completes, and it does nothing after release has dropped the player.
 */
package com.welvelia.android.sbtvvm.service;

import com.welvelia.vvm.download.Logger;

final class PlayerStartTask
    implements Runnable
{
    final PlaybackController player;

    PlayerStartTask(PlaybackController paramPlaybackController)
    {
        this.player = paramPlaybackController;
    }

    @Override
    public final void run()
    {
        if (Logger.isDebugEnabled())
        {
            String tag = VVMWidgetService.TAG;
        }
        if (this.player.audioPlayer != null)
            this.player.audioPlayer.start();
    }
}
