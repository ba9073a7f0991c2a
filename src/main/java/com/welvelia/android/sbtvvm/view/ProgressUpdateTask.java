/*
 * Copies the player's current position into the seek bar and reposts itself every 30 ms while
 * playback is requested and a handler exists.
 */
package com.welvelia.android.sbtvvm.view;

final class ProgressUpdateTask implements Runnable {

	final AbstractPlayerView player;

	ProgressUpdateTask(AbstractPlayerView me) {
		player = me;
	}

    @Override
	public final void run() {
        if (player.player != null) {
            int currentPosition = player.player.getCurrentPosition();
            player.seekBar.setProgress(currentPosition);
            // Clearing playRequested ends the loop after this last update.
            if (player.playRequested) {
                if (player.handler != null) {
                    player.handler.postDelayed(this, 30L);
                }
            }
        }
    }
}
