/*
 * Holds ten edit rights as protected boolean flags, all false unless a subclass or a class of this
 * package sets them, since nothing here writes them. Each flag is read by one canEdit getter.
 * Every flag except flag0 is read a second time through an is...Editable or is...Available alias,
 * so both names always give the same answer. toString prints all ten in index order.
 */
package com.welvelia.vvm.data.model;

import java.io.Serializable;

/**
 * Rights of the customer on each field of the account profile, one flag per field in the order
 * of the profile settings: call notification, call screening, media box record, missed call,
 * push-mail notification, push-mail address, secret code state, secret code, SMS icon
 * notification, SMS notification.
 */
public class ProfileRights implements Serializable {

	// Fields 
	protected boolean flag0 = false;
	/**
	 * flag0 to flag9 follow the field order of the class comment, and each getter below reads the
	 * flag at that position.
	 */
	protected boolean flag1 = false;
	protected boolean flag2 = false;
	protected boolean flag3 = false;
	protected boolean flag4 = false;
	protected boolean flag5 = false;
	protected boolean flag6 = false;
	protected boolean flag7 = false;
	protected boolean flag8 = false;
	protected boolean flag9 = false;

	public final boolean canEditCallNotification() {
		return this.flag0;
	}

	public final boolean canEditCallScreening() {
		return this.flag1;
	}

	public final boolean canEditMediaBoxRecord() {
		return this.flag2;
	}

	public final boolean canEditMissedCall() {
		return this.flag3;
	}

	public final boolean canEditPushMailNotification() {
		return this.flag4;
	}

	public final boolean canEditPushMailEmailAddress() {
		return this.flag5;
	}

	public final boolean canEditSecretCodeState() {
		return this.flag6;
	}

	public final boolean canEditSecretCode() {
		return this.flag7;
	}

	public final boolean canEditSmsIconNotification() {
		return this.flag8;
	}

	public final boolean canEditSmsNotification() {
		return this.flag9;
	}

	/**
	 * The aliases only forward to the canEdit getters. Call notification, flag0, is the one right
	 * with no alias.
	 */
	public final boolean isCallScreeningStateEditable() {
		return canEditCallScreening();
	}

	/**
	 * The non-recording state maps to the media box record right, flag2.
	 */
	public final boolean isNonRecordingStateEditable() {
		return canEditMediaBoxRecord();
	}

	public final boolean isMissedCallNotificationEditable() {
		return canEditMissedCall();
	}

	public final boolean isPushMailNotificationStateEditable() {
		return canEditPushMailNotification();
	}

	public final boolean isPushMailEmailAddressEditable() {
		return canEditPushMailEmailAddress();
	}

	/**
	 * Availability of the secret code reads the secret code state right, flag6, not the secret
	 * code right, flag7, which isSecretCodeEditable reads.
	 */
	public final boolean isSecretCodeAvailable() {
		return canEditSecretCodeState();
	}

	public final boolean isSecretCodeEditable() {
		return canEditSecretCode();
	}

	public final boolean isIconNotificationEditable() {
		return canEditSmsIconNotification();
	}

	public final boolean isTextNotificationEditable() {
		return canEditSmsNotification();
	}

	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();

		// With every flag left at false the result is
		// ProfileRights{CallNotification=false,CallScreening=false,...,SmsNotification=false}:
		// labels in flag order and no comma after the last.
		s.append( "ProfileRights{" );
		s.append( "CallNotification=" ).append(this.flag0).append( "," );
		s.append( "CallScreening=" ).append(this.flag1).append( "," );
		s.append( "MediaBoxRecord=" ).append(this.flag2).append( "," );
		s.append( "MissedCall=" ).append(this.flag3).append( "," );
		s.append( "PushMailNotification=" ).append(this.flag4).append( "," );
		s.append( "PushMailEmailAddress=" ).append(this.flag5).append( "," );
		s.append( "SecretCodeState=" ).append(this.flag6).append( "," );
		s.append( "SecretCode=" ).append(this.flag7).append( "," );
		s.append( "SmsIconNotification=" ).append(this.flag8).append( "," );
		s.append( "SmsNotification=" ).append(this.flag9);
		s.append( "}" );

		return s.toString();
	}

}
