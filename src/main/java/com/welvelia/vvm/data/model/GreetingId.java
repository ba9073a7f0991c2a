package com.welvelia.vvm.data.model;

import java.io.Serializable;

/**
 * Id needed to manage greetings
 */
public class GreetingId implements Serializable {
	
	protected String value;
	
	/**
     * New volatile ID based on the current time
     */
	public GreetingId() {
		// The value becomes "volatil_" followed by the current millis, e.g. "volatil_123". Two ids
		// made in the same millisecond get equal values.
		this.value = ""+System.currentTimeMillis();
		this.value = "volatil_"+value;
		
	}

	/**
     * Storing a given ID
     * @param id
     */
	public GreetingId(String id) {
		this.value = id;
	}

	public final String getValue() {
		return value;
	}
	
	/**
     * Compare the two GreetingId values, prefixes included
     * 
     * @param other         The other Greeting ID to compare
     * 
     * @return the two greetings have the same id
     */
	public final boolean isSameAs(GreetingId other) {
		// Compares full values including prefixes, so "temporary_123" differs from "123". The
		// value must be non-null.
		return (this.value.equals(other.value));
		
	}
	
	/**
     * ID in its usual form, without leading volatil_ or temporary_ prefix
     * @return the base ID
     */
	public final String getBaseId() {
		// Removes both prefixes wherever they occur, e.g. "temporary_volatil_123" gives "123".
		String s = value.replace("volatil_", "").replace("temporary_", "");
		return s;
	}
	
	/**
     * @return  Whether the ID has the volatil_ prefix
     */
	public final boolean isVolatile(){
		String regexp = "volatil_"+".*";
		// The match covers the whole string from its start, so after markTemporary this returns
		// false.
		return this.value.matches(regexp);
	}

	/**
     * @return  Whether the ID has the temporary_ prefix
     */
	public final boolean isTemporary(){
		String regexp = "temporary_"+".*";
		return this.value.matches(regexp);
		
	}

	/**
     * Mark the ID as temporary by adding the temporary_ prefix
     */	
	public final void markTemporary(){
		// Prepends the prefix on every call, e.g. "volatil_123" becomes "temporary_volatil_123",
		// and a second call stacks it again.
		this.value = "temporary_"+this.value;
	}

	@Override
    public String toString() {
        StringBuffer s = new StringBuffer();
        s.append("{").append(GreetingId.class.getSimpleName()).append("=[");
        s.append("id:").append(getBaseId());
        if (isVolatile()) {
            s.append("/volat");
        }
        if (isTemporary()) {
            s.append("/tempo");
        }
        s.append("]}");
        return s.toString();
    }
}
