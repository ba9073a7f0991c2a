package com.welvelia.vvm.data.model;

/**
 * Read view of an account's identity, status code and limits. DefaultVoicemailAccount adds the
 * setters and returns its rights objects through these getters.
 */
public interface VoicemailAccount {

	
	/**
	 * The mobile phone number
	 * 
	 * @return the phoneNumber
	 */
	 String getPhoneNumber();

	
	/**
	 * The line type (mobile, fixe)
	 * 
	 * @return the lineType
	 */
	LineType getLineType();

	/**
	 * The customer path
	 * 
	 * @return the customerPath
	 */
	 CustomerPath getCustomerPath();

	/**
	 * Code return by VVM server
	 * 
	 * @return the code
	 */
	String getCode();

	/**
	 * Message associated with the code VVM
	 * 
	 * @return the message
	 */
	 String getMessage();
	
	 /**
	 * Maximum number of greetings stored on remote VVM server 
	 *
	 * @return the greetingMax
	 */
	 int getGreetingMax();

	 /**
	 * Maximum number of greetings activated on remote VVM server 
	 *
	 * @return the activeGreetingMax
	 */
	 int getActiveGreetingMax();

	 /**
	 * Maximum number of fields for the called number in planning.
	 *
	 * @return the contactMaxPerGreeting
	 */
	 int getContactMaxPerGreeting();

	 /**
	 * Customer rights applied on the account profile
	 *
	 * @return the profileRights
	 */
	 ProfileRights getProfileRights();

	 /**
	 * Customer rights applied on the greetings
	 *
	 * @return the greetingRights
	 */
	 GreetingRights getGreetingRights();
	

}
