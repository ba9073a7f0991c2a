/*
 * Serializable contract for a greeting's label, category, activation flag, contacts with their
 * white-list flag, planning period, sync state and ID. getId has no matching setter here; the ID
 * changes only through setIdText, which takes text.
 */
package com.welvelia.vvm.data.model;

import java.io.Serializable;

public interface Greeting extends Serializable {
	void setPlanning( PlanningPeriod planning );

	void setCategory( GreetingCategory category );

	void setState( SyncStatus state );

	void setIdText( String idText );

	void setContacts( VVMGreetingContact[] contacts );

	void setActive( boolean active );

	void setLabel( String label );

	void setWhiteList( boolean whiteList );

	GreetingId getId();

	String getLabel();

	GreetingCategory getCategory();

	boolean isActive();

	VVMGreetingContact[] getContacts();

	boolean isWhiteList();

	PlanningPeriod getPlanning();
	
	SyncStatus getState();
}
