/*
 * Broadcast receiver for headset plug changes that records on the shared AudioPlaybackManager
 * whether a headset is now plugged in. It then calls setLoudspeaker with the manager's own current
 * loudspeaker value, so that setting is applied again after the flag changes.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvelia.vvm.download.Logger;

final class HeadsetPlugReceiver extends BroadcastReceiver {
	
	
	final AudioPlaybackManager screen;
	
	HeadsetPlugReceiver(AudioPlaybackManager screen) {
		this.screen = screen;
	}
	
	
	/**
	 * Déclenchée sur la branche/débranche du casque.
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		final int state = intent.getExtras().getInt("state");
		// Any nonzero state counts as plugged: 1 gives true, 0 gives false.
		screen.headsetPlugged = (state != 0);
		if (Logger.isDebugEnabled()) {
			final String message = "** received ACTION_HEADSET_PLUG state=" + state + " => isHeadsetPlugged=" + screen.headsetPlugged;
		}
		screen.setLoudspeaker(screen.loudspeaker);
	}
}
