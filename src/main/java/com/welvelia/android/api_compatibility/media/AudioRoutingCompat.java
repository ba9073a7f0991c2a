package com.welvelia.android.api_compatibility.media;

import android.media.AudioManager;

/**
 * Enables switching the audio routing between speaker and earpiece on API
 * levels below 4.
 * */
public final class AudioRoutingCompat {

	/**
	 * Routes audio to the speaker or the earpiece.
	 * @param manager the audio manager
	 * @param turnOn true for the speaker, false for the earpiece
	 * */
	@SuppressWarnings("deprecation")
	public static void setRoutingSpeaker(AudioManager manager, boolean turnOn) {
		// The mask covers both routes, so the route not chosen is cleared for MODE_NORMAL.
		manager.setRouting(AudioManager.MODE_NORMAL, (turnOn) ? (AudioManager.ROUTE_SPEAKER) : (AudioManager.ROUTE_EARPIECE), AudioManager.ROUTE_EARPIECE | AudioManager.ROUTE_SPEAKER);
	}

}
