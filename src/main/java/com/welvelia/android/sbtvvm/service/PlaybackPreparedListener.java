/*
 * Called when asynchronous preparation finishes. It marks the controller prepared and starts
 * playback only if the play request still stands, since stopMedia may have cleared it in the
 * meantime.
 */
package com.welvelia.android.sbtvvm.service;

import android.media.MediaPlayer;

import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.CallStatus;

final class PlaybackPreparedListener
    implements MediaPlayer.OnPreparedListener
{
    final PlaybackController player;

    PlaybackPreparedListener(PlaybackController paramPlaybackController)
    {
        this.player = paramPlaybackController;
    }

    @Override
    public final void onPrepared(MediaPlayer paramMediaPlayer)
    {
        if (Logger.isDebugEnabled())
        {
            String tag = VVMWidgetService.TAG;
            new StringBuilder("onPrepared(), current isPlayRequested=").append(this.player.isPlayRequested);
        }
        this.player.prepared = true;
        if (this.player.isPlayRequested)
        {
            // Playing a NEW call resets the service through VVMService.reset and marks the call
            // read in the voicemail model before playback starts.
            if (this.player.service.lastCall.getStatus() == CallStatus.NEW)
            {
                if (Logger.isDebugEnabled())
                {
                    String tag = VVMWidgetService.TAG;
                }
                VVMService.reset(this.player.service);
                this.player.service.voicemailModel.markAsRead(this.player.service.lastCall);
            }
            // The start task runs at once in this callback instead of being posted to the handler.
            this.player.startTask.run();
        }
    }
}
