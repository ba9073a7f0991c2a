/*
 * Runnable that, when run, asks the owning AudioPlaybackManager to restore its saved audio
 * preference.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import com.welvelia.vvm.download.Logger;

final class DeferredRefresh implements Runnable {
	
	
	final AudioPlaybackManager screen;
	
	DeferredRefresh(AudioPlaybackManager screen) {
		this.screen = screen;
	}
	
	
	public final void run() {
		if (Logger.isDebugEnabled()) {
		}
		screen.restoreAudioPreference();
	}
}
