/*
 * Holds status bookkeeping: the lastStatusDate, lastAuthenticateDate and firstActiveStatusDate
 * timestamps, a status message, the greeting saved state and two switches for notifications and
 * call screening. Timestamps are 0 until set, and the message starts as an empty string rather
 * than null. The greeting state starts at INITIAL, and both switches start true. Every field is
 * read and written through plain accessors with no checks.
 */
package com.welvelia.vvm.data.model;

public final class VoicemailStatus {

	// Fields 
	private long lastStatusDate;
	/** The time of last sync authentication activation */
	private long lastAuthenticateDate = 0;
	/** First active status date */
	private long firstActiveStatusDate = 0;
	/** Status message */
	private String statusMessage = "";
	/** Saved state greeting */
	private GreetingSavedState greetingSaved = GreetingSavedState.INITIAL;
	
	/**
	 * Both switches default to true, unlike the boolean flags in VoicemailSettings, which start
	 * false.
	 */
	private boolean notificationsEnabled = true;
	
	private boolean callScreenEnabled = true;

	// Getters and Setters

	public final String getStatusMessage() {
		return statusMessage;
	}
	
	
	public final void setLastAuthenticateDate( long lastAuthenticateDate ) {
		this.lastAuthenticateDate = lastAuthenticateDate;
	}

	public final void setGreetingSaved( GreetingSavedState greetingSaved ) {
		this.greetingSaved = greetingSaved;
	}

	/**
	 * Null is accepted and replaces the empty-string default, so after such a call
	 * getStatusMessage can return null.
	 */
	public final void setStatusMessage( String statusMessage ) {
		this.statusMessage = statusMessage;
	}


	public final void setNotificationsEnabled( boolean notificationsEnabled ) {
		this.notificationsEnabled = notificationsEnabled;
	}

	/**
	 * The time of last sync authentication activation
	 * 
	 * @return the lastAuthenticateDate
	 */
	public final long getLastAuthenticateDate() {
		return this.lastAuthenticateDate;
	}

	
	/**
	 * Stored as given, with no check against the earlier value, so the date can move backwards.
	 */
	public final void setLastStatusDate( long date ) {
		this.lastStatusDate = date;
	}
	
	public final void setCallScreenEnabled( boolean callScreenEnabled ) {
		this.callScreenEnabled = callScreenEnabled;
	}	
	
	public final long getLastStatusDate(){
		return this.lastStatusDate;
	}
	
	/**
	 * @param firstActiveStatusDate the first active status date
	 */
	public final void setFirstActiveStatusDate( long firstActiveStatusDate ) {
		// Overwritten on every call, so keeping the first date is up to the caller.
		this.firstActiveStatusDate = firstActiveStatusDate;
	}

	/**
	 * First active status date
	 * 
	 * @return the firstActiveStatusDate
	 */
	public final long getFirstActiveStatusDate() {
		return this.firstActiveStatusDate;
	}

	
	
	public final boolean isNotificationsEnabled() {
		return this.notificationsEnabled;
	}
	
	
	public final boolean isCallScreenEnabled() {
		return this.callScreenEnabled;
	}
	
	/**
	 * @return the greetingSaved
	 */
	public final GreetingSavedState getGreetingSaved() {
		return this.greetingSaved;
	}


	@Override
	public final String toString() {		
		StringBuffer s = new StringBuffer();
		s.append( "{" ).append( VoicemailStatus.class.getSimpleName() ).append( "=[" );
		s.append( "lastAuthenticateDate:" ).append( this.lastAuthenticateDate ).append( " / " );
		s.append( "firstActiveStatusDate:" ).append( this.firstActiveStatusDate ).append( " / " );
		s.append( "greetingSaved:" ).append( this.greetingSaved ).append( " / " );
		// lastStatusDate, statusMessage and both switches are left out of this string, and the
		// last entry keeps a trailing " / " before "]}".
		s.append( "]}" );
		return s.toString();		
	}

}
