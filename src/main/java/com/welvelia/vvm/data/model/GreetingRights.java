/*
 * Holds one boolean right per greeting kind, each false by default. With no setters, values change
 * only through the protected fields, from this package or a subclass.
 */
package com.welvelia.vvm.data.model;

import java.io.Serializable;

/**
 * Rights of the customer on each greeting type
 */
public class GreetingRights implements Serializable {

	// Fields 
	protected boolean defaultGreeting = false;
	protected boolean nameGreeting = false;
	protected boolean primaryGreeting = false;
	protected boolean secondaryGreeting = false;
	protected boolean personalizedGreeting = false;
	
	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		
		s.append( "GreetingRights{" );
		s.append( "Default=" ).append(this.defaultGreeting).append( "," );
		s.append( "Name=" ).append(this.nameGreeting).append( "," );
		s.append( "Primary=" ).append(this.primaryGreeting).append( "," );
		s.append( "Secondary=" ).append(this.secondaryGreeting).append( "," );
		// The last entry has no trailing comma, so a default instance prints
		// GreetingRights{Default=false,Name=false,Primary=false,Secondary=false,Personalized=false}.
		s.append( "Personalized=" ).append(this.personalizedGreeting);		
		s.append( "}" );
		
		return s.toString();
	}

}
