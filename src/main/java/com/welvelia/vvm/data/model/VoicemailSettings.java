/*
 * Holds one line's voicemail profile settings: the line, archive addresses, push mail mode and
 * address, a secret code, and on/off flags for out-call, call screening, missed calls, media box
 * recording, secret code and SMS notifications. It is a plain mutable holder with no validation,
 * so setters accept any value, including null. Defaults are line null, quotaLeft -1 and push mode
 * DISABLE. VoicemailRepository.setProfile takes an instance of this class.
 */
package com.welvelia.vvm.data.model;

public class VoicemailSettings {

		/**
		 * Stays null until setLine is called, and toString then prints it as "null".
		 */
		private String line = null;
		private VoiceMailState voiceMailStatus;
		private int quotaLeft = -1; 
		private String[] emailAddressesToArchive;
		/**
		 * Each boolean flag starts false and changes only through its own setter.
		 */
		private boolean isOutCallActive = false;
		private boolean isCallScreenActive = false;
		/**
		 * Starts at DISABLE, so a new instance reports that mode until
		 * setPushMailNotificationState is called.
		 */
		private PushNotificationMode pushMailNotificationState = PushNotificationMode.DISABLE;
		private String pushEmailAddress;	
		private boolean isMissedCallActive = false;
		private boolean isMediaBoxRecordActive = false;
		private boolean isSecretCodeActive = false;
		private String secretCode;		
		private boolean isSMSNotifActive = false;
		private boolean isSMSIconNotifActive = false;

		// Getter
		
		public final String getLine() {
			return line;
		}

		/**
		 * Any mode is stored, including null, which toString would print as "null".
		 */
		public final void setPushMailNotificationState( PushNotificationMode pushMailNotificationState ) {
			this.pushMailNotificationState = pushMailNotificationState;
		}

		public final void setLine( String line ) {
			this.line = line;
		}

		public final void setOutCallActive( boolean isOutCallActive ) {
			this.isOutCallActive = isOutCallActive;
		}

		/**
		 * Only the array reference is stored, not a copy, so later changes to the caller's array
		 * appear here as well.
		 */
		public final void setEmailAddressesToArchive( String[] emailAddressesToArchive ) {
			this.emailAddressesToArchive = emailAddressesToArchive;
		}

		public final void setPushEmailAddress( String pushEmailAddress ) {
			this.pushEmailAddress = pushEmailAddress;
		}

		public final void setCallScreenActive( boolean isCallScreenActive ) {
			this.isCallScreenActive = isCallScreenActive;
		}

		public final boolean isOutCallActive() {
			return isOutCallActive;
		}

		/**
		 * Stored independently of isSecretCodeActive. Setting one does not change the other.
		 */
		public final void setSecretCode( String secretCode ) {
			this.secretCode = secretCode;
		}

		public final void setMissedCallActive( boolean isMissedCallActive ) {
			this.isMissedCallActive = isMissedCallActive;
		}

		public final boolean isCallScreenActive() {
			return isCallScreenActive;
		}

		public final PushNotificationMode getPushMailNotificationState() {
			return pushMailNotificationState;
		}

		public final void setMediaBoxRecordActive( boolean isMediaBoxRecordActive ) {
			this.isMediaBoxRecordActive = isMediaBoxRecordActive;
		}

		public final String getPushEmailAddress() {
			return pushEmailAddress;
		}

		public final void setSecretCodeActive( boolean isSecretCodeActive ) {
			this.isSecretCodeActive = isSecretCodeActive;
		}

		public final void setSMSNotifActive( boolean isSMSNotifActive ) {
			this.isSMSNotifActive = isSMSNotifActive;
		}

		public final boolean isMissedCallActive() {
			return isMissedCallActive;
		}

		public final void setSMSIconNotifActive( boolean isSMSIconNotifActive ) {
			this.isSMSIconNotifActive = isSMSIconNotifActive;
		}

		public final boolean isMediaBoxRecordActive() {
			return isMediaBoxRecordActive;
		}

		public final boolean isSecretCodeActive() {
			return isSecretCodeActive;
		}

		public final String getSecretCode() {
			return secretCode;
		}

		public final boolean isSMSNotifActive() {
			return isSMSNotifActive;
		}

		public final boolean isSMSIconNotifActive() {
			return isSMSIconNotifActive;
		}

		@Override
		public String toString() {
			StringBuilder stBuild = new StringBuilder();
			stBuild.append( "{" ).append(VoicemailSettings.class.getSimpleName()).append( "=[" );
			stBuild.append( "line:" ).append( this.line ).append( " / " );
			stBuild.append( "voiceMailStatus:" ).append( this.voiceMailStatus ).append( " / " );
			stBuild.append( "quotaLeft:" ).append( this.quotaLeft ).append( " / " );
			// Only the number of archive addresses is printed, or "null" when none were set. The
			// cast to Object gives the conditional's two branches a common type.
			stBuild.append( "emailAdressToArchive:" ).append( this.emailAddressesToArchive==null ? "null" : (Object) Integer.valueOf( this.emailAddressesToArchive.length ) ).append( " / " );
			stBuild.append( "isOutCallActive:" ).append( this.isOutCallActive ).append( " / " );
			stBuild.append( "isCallScreenActive:" ).append( this.isCallScreenActive ).append( " / " );
			stBuild.append( "pushMailNotificationState:" ).append( this.pushMailNotificationState ).append( " / " );
			stBuild.append( "pushEmailMailAddress:" ).append( this.pushEmailAddress ).append( " / " );
			// The leading newline splits the output into two lines after the push email address.
			stBuild.append( "\nisMissedCallActive:" ).append( this.isMissedCallActive ).append( " / " );
			stBuild.append( "isMediaBoxRecordActive:" ).append( this.isMediaBoxRecordActive ).append( " / " );
			stBuild.append( "isSecretCodeActive:" ).append( this.isSecretCodeActive ).append( " / " );
			stBuild.append( "secretCode:" ).append( this.secretCode ).append( " / " );
			stBuild.append( "isSecretCodeActive:" ).append( this.isSecretCodeActive ).append( " / " );
			stBuild.append( "isSMSNotifActive:" ).append( this.isSMSNotifActive ).append( " / " );
			// The last entry keeps its trailing " / " before the closing brackets.
			stBuild.append( "isSMSIconNotifActive:" ).append( this.isSMSIconNotifActive ).append( " / " );
			stBuild.append( "]}" );
			return stBuild.toString();
		}
}
