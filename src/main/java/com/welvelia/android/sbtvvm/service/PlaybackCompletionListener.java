/*
 * Cleans up when the media player finishes. It clears the play request, sets the widget play
 * button to state 0 and calls stopPlayback. That call clears prepared and resets the audio player,
 * so the next play must prepare the file again.
 */
package com.welvelia.android.sbtvvm.service;

import android.media.MediaPlayer;

import com.welvelia.vvm.download.Logger;

final class PlaybackCompletionListener
    implements MediaPlayer.OnCompletionListener
{
    final PlaybackController player;

    PlaybackCompletionListener(PlaybackController paramPlaybackController)
    {
        this.player = paramPlaybackController;
    }

    @Override
    public final void onCompletion(MediaPlayer paramMediaPlayer)
    {
        if (Logger.isDebugEnabled())
        {
            String tag = VVMWidgetService.TAG;
        }
        this.player.isPlayRequested = false;
        this.player.service.updatePlayButton(0);
        this.player.stopPlayback();
    }
}
