/*
 * Starts playback once the view decides to play, either directly or after the loading indicator,
 * and then starts the progress polling loop on the view's handler.
 */
package com.welvelia.android.sbtvvm.view;

import com.welvelia.vvm.download.Logger;

final class PlayerStartTask implements Runnable {

    final AbstractPlayerView player;

    PlayerStartTask(AbstractPlayerView me) {
        player = me;
    }

    @Override
    public final void run() {
        if (Logger.isDebugEnabled()) {
            String tag = AbstractPlayerView.TAG;
        }
        // Both are null after release(), and then nothing is started.
        if (player.player != null && player.handler != null) {
            player.player.start();
            player.handler.post(player.progressRunnable);
        } else {
            if (Logger.isDebugEnabled()) {
                String tag = AbstractPlayerView.TAG;
            }
        }
    }
}
