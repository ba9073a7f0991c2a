/*
 * Forwards clicks on the play control and the seek bar to togglePlayback, which alternates between
 * play and pause.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

final class PlayToggleClickListener implements View.OnClickListener {
    final AbstractPlayerView player;

    PlayToggleClickListener(AbstractPlayerView me) {
        player = me;
    }

    @Override
    public final void onClick(View view) {
        player.togglePlayback();
    }
}
