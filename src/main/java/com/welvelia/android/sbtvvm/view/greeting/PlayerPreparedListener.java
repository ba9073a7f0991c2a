/*
 * Once the media player is prepared, keeps the screen on during playback and sets both left and
 * right volume to the manager's current volume.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import android.media.MediaPlayer;

import com.welvelia.vvm.download.Logger;

final class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
	
	
	final AudioPlaybackManager screen;
	
	PlayerPreparedListener(AudioPlaybackManager screen) {
		this.screen = screen;
	}
	
	
	public final void onPrepared(MediaPlayer mp) {
		if (Logger.isInfoEnabled()) {
		}
		mp.setScreenOnWhilePlaying(true);
		mp.setVolume(screen.volume, screen.volume);
	}
}
