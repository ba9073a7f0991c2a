package com.welvelia.vvm.data.model;

import com.welvelia.vvm.calls.FiveFlags;
import com.welvelia.vvm.calls.TenFlags;
import com.welvelia.vvm.download.Logger;

/**
 * Mutable account holder. Until the setters run, it allows 10 stored greetings, 10 active
 * greetings and 100 contacts per greeting, with customerPath ERROR and every sync timestamp at 0.
 */
public final class DefaultVoicemailAccount implements VoicemailAccount {

	// Fields 
	/** Client's phone number */
	protected String phoneNumber;
	/** type of line : M (mobile), F (fixe), U (unknown) */
	protected LineType lineType;
	/**
	 * Starts at ERROR rather than null, so toString can call name() on it before any server data
	 * is applied.
	 */
	protected CustomerPath customerPath = CustomerPath.ERROR;
	/** Code return by VVM server */
	private String code;
	/** Message associated with the code */
	private String message;
	private String products;
	/** Maximum number of greetings activated on remote VVM server */
	private int activeGreetingMax = 10;

	/** Maximum number of fields for the called number in planning */
	private int contactMaxPerGreeting = 100;

	/**
	 * Maximum number of greetings stored on remote VVM server
	 */
	private int greetingMax = 10;

	/**
	 * The rights fields stay null until set, and the getters then return null.
	 */
	private FiveFlags greetingRights;
	
	/** Rights of user on the account profile */
	private TenFlags profileRights;
	
	/**
	 * These timestamps start at 0 and change only through their setters.
	 */
	private long lastInfoUpdate = 0;
	private long lastCustomerUpdate = 0;
	/**
	 * The time of last sync refreshing the messages list
	 */
	private long lastMessagesUpdate = 0;
	private long lastGreetingsUpdate = 0;

	// Getters and Setters

	/**
	 * The mobile phone number
	 * 
	 * @return the phoneNumber
	 */
	@Override
	public final String getPhoneNumber() {
		return this.phoneNumber;
	}
	
	/**
	 * Maximum number of greetings activated on remote VVM server 
	 * 
	 * @param activeGreetingMax the activeGreetingMax to set
	 */
	public final void setActiveGreetingMax( int activeGreetingMax ) {
		this.activeGreetingMax = activeGreetingMax;
	}

	/**
	 * The time of last sync (timestamp) refreshing the remote info of account
	 * 
	 * @param lastInfoUpdate the lastInfoUpdate to set
	 */
	public final void setLastInfoUpdate( long lastInfoUpdate ) {
		this.lastInfoUpdate = lastInfoUpdate;
	}

	
	/**
	 * The greeting rights of the account
	 * @param bestRight 
	 */
	public final void setGreetingRights( FiveFlags bestRight ) {
		// Stores the given instance. getGreetingRights hands back the same object, typed as
		// GreetingRights, so later changes to it show through the account.
		this.greetingRights = bestRight;
	}

	public final void setProfileRights( TenFlags profileRights ) {
		// Stored and returned as the same instance, as with the greeting rights.
		this.profileRights = profileRights;
	}

	/**
	 * The customer path
	 * 
	 * @param customerPath the customerPath to set
	 */
	public final void setCustomerPath( CustomerPath customerPath ) {
		this.customerPath = customerPath;
	}

	/**
	 * @param lineType the lineType to set
	 */
	public final void setLineType( LineType lineType ) {
		this.lineType = lineType;
	}

	/**
	 * The mobile phone number
	 * 
	 * @param phoneNumber the phoneNumber to set
	 */
	public final void setPhoneNumber( String phoneNumber ) {
		this.phoneNumber = phoneNumber;
	}

	/**
	 * The line type (mobile, fixe)
	 * 
	 * @return the lineType
	 */
	@Override
	public final LineType getLineType() {
		return this.lineType;
	}

	/**
	 * Maximum number of fields for the called number in planning
	 * 
	 * @param contactMaxPerGreeting the contactMaxPerGreeting to set
	 */
	public final void setContactMaxPerGreeting( int contactMaxPerGreeting ) {
		this.contactMaxPerGreeting = contactMaxPerGreeting;
	}

	/**
	 * The time of last sync (timestamp) refreshing the remote customer info
	 * 
	 * @param lastCustomerUpdate the lastCustomerUpdate to set
	 */
	public final void setLastCustomerUpdate( long lastCustomerUpdate ) {
		this.lastCustomerUpdate = lastCustomerUpdate;
	}

	/**
	 * Code return by VVM server
	 * 
	 * @param code the code to set
	 */
	public final void setCode( String code ) {
		this.code = code;
	}

	/**
	 * The customer path
	 * 
	 * @return the customerPath
	 */
	@Override
	public final CustomerPath getCustomerPath() {
		return this.customerPath;
	}

	public final void setGreetingMax( int greetingMax ) {
		this.greetingMax = greetingMax;
	}

	public final void setLastMessagesUpdate( long lastMessagesUpdate ) {
		this.lastMessagesUpdate = lastMessagesUpdate;
	}

	/**
	 * Message associated with the code VVM
	 * 
	 * @param message the message to set
	 */
	public final void setMessage( String message ) {
		this.message = message;
	}

	/**
	 * Code return by VVM server
	 * 
	 * @return the code
	 */	
	@Override
	public final String getCode() {
		return this.code;
	}

	public final void setLastGreetingsUpdate( long lastGreetingsUpdate ) {
		this.lastGreetingsUpdate = lastGreetingsUpdate;
	}

	public final void setProducts( String products ) {
		this.products = products;
	}

	/**
	 * Message associated with the code VVM
	 * 
	 * @return the message
	 */	
	@Override
	public final String getMessage() {
		return this.message;
	}

	/**
	 * Maximum number of greetings stored on remote VVM server 
	 *
	 * @return the greetingMax
	 */
	@Override
	public final int getGreetingMax() {
		return this.greetingMax;
	}

	/**
	 * Maximum number of greetings activated on remote VVM server 
	 *
	 * @return the activeGreetingMax
	 */
	@Override
	public final int getActiveGreetingMax() {
		return this.activeGreetingMax;
	}

	/**
	 * Maximum number of fields for the called number in planning.
	 *
	 * @return the contactMaxPerGreeting
	 */
	@Override
	public final int getContactMaxPerGreeting() {
		return this.contactMaxPerGreeting;
	}

	/**
	 * @return the profileRights
	 */
	@Override
	public final ProfileRights getProfileRights() {
		return this.profileRights;
	}

	/**
	 * @return the greetingRights
	 */
	@Override
	public final GreetingRights getGreetingRights() {
		return this.greetingRights;
	}


	@Override
	public final String toString() {
		String s = "";
		if( Logger.isDebugEnabled() ) {
			StringBuilder buf = new StringBuilder();
			buf.append( VoicemailAccount.class.getSimpleName() ).append( "{" );
			buf.append( "phoneNumber=" ).append( this.phoneNumber ).append(",");
			// Calls name() on lineType when it is set, and appends "null" otherwise.
			buf.append( "typeLine=" ).append(this.lineType == null ? null : this.lineType.name()).append(",");
			buf.append( "CustomerPath=").append(this.customerPath.name()).append(",");
			buf.append( "Code=" ).append( this.code ).append(",");
			buf.append( "Message=" ).append( this.message ).append(",");			
			buf.append( "Products=" ).append( this.products ).append(",");
			buf.append( "activeGreetingMax=" ).append( this.activeGreetingMax ).append(",");
			buf.append( "contactMaxPerGreeting=" ).append( this.contactMaxPerGreeting ).append(",");
			buf.append( "greetingMax=" ).append( this.greetingMax ).append(",");
			// Embeds the rights objects' own toString text, or "null" when they are unset.
			buf.append( "greetingRights=" ).append( this.greetingRights ).append(",");
			buf.append( "profileRights=" ).append( this.profileRights ).append(",");
			buf.append( "lastMessagesUpdate=" ).append( this.lastMessagesUpdate ).append(",");
			buf.append( "lastGreetingsUpdate=" ).append( this.lastGreetingsUpdate ).append(",");
			buf.append( "}" );
			s = buf.toString();
		}
		return s;
	}

}
