/*
 * Listens to telephony call-state changes for a CallAudioController: when a call rings or goes
 * off-hook it asks the controller to turn the speakerphone off, while idle and unknown states
 * change nothing.
 */
package com.welvelia.android.api_compatibility.media;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateListener extends PhoneStateListener {
	final CallAudioController controller;
	
	CallStateListener(CallAudioController controller) {
		this.controller = controller;
	}
	
	@Override
	public final void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			controller.disableSpeakerphoneIfOn();
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			controller.disableSpeakerphoneIfOn();
			break;
		default:
			break;
		}
	}
}
