/*
 * Status values held in VoicemailSettings' voiceMailStatus field and printed by its toString.
 */
package com.welvelia.vvm.data.model;

public enum VoiceMailState {
		ELIGIBLE, 
		NOT_ELIGIBLE, 
		ACTIVATION_IN_PROGRESS, 
		ACTIVE, 
		SUSPEND;
}
