/*
 * A runnable that requestPlay posts to the service handler, so that playMedia runs later on that
 * handler's thread instead of inside the caller.
 */
package com.welvelia.android.sbtvvm.service;

final class PlayMediaTask
    implements Runnable
{
    final PlaybackController player;

    PlayMediaTask(PlaybackController paramPlaybackController)
    {
        this.player = paramPlaybackController;
    }

    @Override
    public final void run()
    {
        this.player.playMedia();
    }
}
