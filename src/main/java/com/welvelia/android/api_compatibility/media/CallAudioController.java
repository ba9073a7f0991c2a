package com.welvelia.android.api_compatibility.media;

import android.content.Context;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.welvelia.android.api_compatibility.ApiLevel;

/**
 * Handles speakerphone, volume and call state across SDK levels. The constructor registers a
 * call-state listener that stays registered until release().
 */
public class CallAudioController {
	static final String placeholder = null;
	public static final int SDK_INT = ApiLevel.getSdkLevel();
	/* Flag for Android SDKs >= 4 */
	public static final boolean HAS_SDK4 = SDK_INT >= 4;
	/* Flag for Android SDKs >= 5 : has speakerphone control */
	public static final boolean HAS_SDK5 = SDK_INT >= 5;
	private final AudioManager audioManager;
	private final TelephonyManager telephonyManager;
	CallStateListener phoneListener;
	
	public static int getStreamType() {
		// Below SDK 4 the music stream stands in for the voice call stream. getVolume,
		// getMaxVolume and adjustVolume follow the same split.
		return (HAS_SDK4) ? (AudioManager.STREAM_VOICE_CALL) : (AudioManager.STREAM_MUSIC);
	}

	private boolean isCallIdle() {
		return telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE;
	}

	public CallAudioController(Context context) {
		super();
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The listener must exist before startListening passes it to the telephony manager.
		phoneListener = new CallStateListener(this);
		startListening();
	}
	
	public void release() {
		stopListening();
	}

	/*
	 * Returns the state name corresponding to the call state, or the number
	 * itself for unknown states.
	 */
	public static String callStateName(int state) {
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			return "CALL_STATE_IDLE";
		case TelephonyManager.CALL_STATE_RINGING:
			return "CALL_STATE_RINGING";
		case TelephonyManager.CALL_STATE_OFFHOOK:
			return "CALL_STATE_OFFHOOK";
		default:
			// Unknown states come back as decimal text, e.g. 7 gives "7".
			return String.valueOf(state);
		}
	}

	/**
	 * Set Speakerphone output mode.
	 * 
	 * In SDK5 it sets the mode to MODE_IN_CALL and switches the speakerphone
	 * according to the flag.
	 * 
	 * In SDK4 it sets the mode to MODE_NORMAL when the flag is set, else to
	 * MODE_IN_CALL.
	 * 
	 * On SDK4 and above nothing is done while a call is active.
	 * 
	 * On older devices, it sets the routing to the speaker or the earpiece.
	 * 
	 * @param speakerMode
	 *            whether to use the speaker
	 * @return false if a call is active, else true
	 */
	public boolean setSpeakerphone(boolean speakerMode) {
		// On SDK 4 and above, this returns false without touching audio while a call is ringing or
		// off-hook.
		boolean result = false;
		AudioManager audioSource = audioManager;
		if (HAS_SDK5) {
			if (!isCallIdle()) {
				return result;
			}
			// set sound mode
			audioSource.setMode(AudioManager.MODE_IN_CALL);
			// turn on speakerphone
			audioSource.setSpeakerphoneOn(speakerMode);
		} else if (HAS_SDK4) {
			if (!isCallIdle()) {
				return result;
			}
			// turn on speakerphone
			if (speakerMode) {
				// On SDK 4 the speaker is chosen only through the mode: NORMAL selects the
				// speaker, IN_CALL the earpiece.
				audioSource.setMode(AudioManager.MODE_NORMAL);
			} else {
				audioSource.setMode(AudioManager.MODE_IN_CALL);
			}
		} else {
			AudioRoutingCompat.setRoutingSpeaker(audioSource, speakerMode);
		}
		return true;
	}

	/*
	 * Raises or lowers the volume of the voice call stream (SDK >= 4) or of
	 * the suggested stream with music as fallback (older SDKs), showing the
	 * volume UI.
	 * 
	 * @param up
	 */
	public void adjustVolume(boolean up) {
		AudioManager audioSource = audioManager;
		if (HAS_SDK4) {
			// The volume panel is shown, and the change makes no sound or vibration.
			audioSource.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
					(up) ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
							AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		} else {
			audioSource.adjustSuggestedStreamVolume((up) ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
					AudioManager.STREAM_MUSIC,
							AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		}
	}

	public boolean resetAudioMode() {
		boolean result = false;
		AudioManager audioSource = audioManager;
		if (HAS_SDK5) {
			if (isCallIdle()) {
				// turn off speakerphone
				if (audioSource.isSpeakerphoneOn()) {
					// The speaker is only switched off in IN_CALL mode, and before the mode goes
					// back to NORMAL.
					if (audioSource.getMode() == AudioManager.MODE_IN_CALL) {
						audioSource.setSpeakerphoneOn(false);
					}
				}
				audioSource.setMode(AudioManager.MODE_NORMAL);
			} else {
				return result;
			}
		} else if (HAS_SDK4) {
			if (isCallIdle()) {
				audioSource.setMode(AudioManager.MODE_NORMAL);
			} else {
				return result;
			}
		} else {
			// make sure we have audio routing to speaker by default
			AudioRoutingCompat.setRoutingSpeaker(audioSource, true);
		}
		return true;
	}

	/**
	 * Gets the current stream volume
	 * 
	 * @return current stream volume
	 */
	public int getVolume() {
		return (HAS_SDK4) ? audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) : (audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	/**
	 * Gets the current stream maximum volume
	 * 
	 * @return current stream maximum volume
	 */
	public int getMaxVolume() {
		return (HAS_SDK4) ? audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) : (audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
	}

	void startListening() {
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	void stopListening() {
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
	}

	/**
	 * Does nothing below SDK 5. The call-state listener calls it when a call rings or goes
	 * off-hook.
	 */
	public void disableSpeakerphoneIfOn() {
        if (HAS_SDK5) {
            if (audioManager.isSpeakerphoneOn())
                audioManager.setSpeakerphoneOn(false);
        }
    }
}
