/*
 * Handles media player errors. It tears the controller down through release, which drops the audio
 * player, its listeners and the service handler. It then shows an error toast with an alert icon
 * and sets the play button to state 0.
 */
package com.welvelia.android.sbtvvm.service;

import android.media.MediaPlayer;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.enabler.theme.CustomToast;
import com.welvelia.vvm.download.Logger;

final class PlaybackErrorListener
    implements MediaPlayer.OnErrorListener
{
    final PlaybackController player;

    PlaybackErrorListener(PlaybackController paramPlaybackController)
    {
        this.player = paramPlaybackController;
    }

    @Override
    public final boolean onError(MediaPlayer paramMediaPlayer, int paramInt1, int paramInt2)
    {
        if (Logger.isErrorEnabled())
        {
            String tag = VVMWidgetService.TAG;
            String str = "onError what=" + paramInt1 + " extra=" + paramInt2;
        }
        this.player.release();
        CustomToast localCustomToast = CustomToast.createWithResource(this.player.service, R.string.vvm_player_error_play, 0);
        localCustomToast.showAlertIcon();
        localCustomToast.show();
        this.player.service.updatePlayButton(0);
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
    }
}
