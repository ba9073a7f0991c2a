/*
 * Holds one greeting's editable state in memory: label, category (UNCONDITIONAL by default),
 * active flag (false), white-list flag (true), contacts, planning and sync status. Each new item
 * gets a fresh volatile GreetingId built from the current time, and a SyncStatus wrapping the
 * action it was given. setId or setIdText later swap in another ID. Contacts are copied from the
 * array into a synchronized HashSet, so equal entries collapse and getContacts returns a new array
 * in no fixed order. toString adds only the details that matter for the current category.
 */
package com.welvelia.vvm.data.model;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class GreetingItem implements Greeting {
	
	// Fields 
	/**
	 * Label
	 */
	protected String label;
	
	/**
	 * Contacts filtered by the greeting
	 */
	protected Set contacts;
	
	/**
	 * Planning value if category in PLANNING type
	 */
	protected PlanningPeriod planning;
	
	/**
	 * Category of greeting
	 */
	protected GreetingCategory category = GreetingCategory.UNCONDITIONAL;
	
	/**
	 * Activiation status
	 */
	protected boolean active = false;
	
	/**
	 * true: white list mode (do not mix with activation status)<br>
	 * false: black (reverse) 
	 */
	private boolean whiteList = true;

	/**
	 * Status of sync
	 */
	protected SyncStatus state;
	
	/**
	 * Starts as a volatil_-prefixed ID from the constructor, so isVolatile() is true until setId
	 * or setIdText replaces it.
	 */
	protected GreetingId id;

	public GreetingItem( SyncAction state ) {
        this.state = new SyncStatus(state);
        this.id = new GreetingId();
    }

	// Setter
	
	@Override
	public final void setPlanning( PlanningPeriod planning )
	{
		this.planning=planning;
	}
	
	
	public final void setId( GreetingId id )
	{
		this.id=id;
	}
	
	@Override
	public final void setCategory( GreetingCategory category )
	{
		this.category=category;
	}
	
	
	@Override
	public final void setState( SyncStatus state )
	{
		this.state=state;
	}
	
	/**
	 * The text is wrapped as is, so any volatil_ or temporary_ prefix already in it is kept and
	 * still detected by GreetingId.
	 */
	@Override
	public final void setIdText( String idText )
	{
		this.id=new GreetingId(idText);
	}
	

	@Override
	public final void setActive( boolean active )
	{
		this.active = active;
	}

	@Override
	public final void setContacts( VVMGreetingContact[] contacts ) 
	{
		
		// Every call builds a new set, so contacts never accumulate across calls. A null array
		// leaves an empty set rather than null, and entries equal under VVMGreetingContact's
		// equals are kept once.
		this.contacts = Collections.synchronizedSet(new HashSet());
		
		if (contacts != null) { 
			for (int i = 0; i < contacts.length; i++) {
				this.contacts.add(contacts[i]);
			}
		}
	}

	@Override
	public final void setLabel( String label ) 
	{
		this.label = label;
	}

	@Override
	public final void setWhiteList( boolean whiteList ) {
		this.whiteList = whiteList;
	}

	// Getter
	
	@Override
	public final GreetingId getId() {
		return id;
	}

	@Override
	public final String getLabel() {
		return label;
	}

	@Override
	public final GreetingCategory getCategory() {
		return category;
	}

	@Override
	public final boolean isActive() {
		return active;
	}

	@Override
	public final VVMGreetingContact[] getContacts() {
		// Returns null only if setContacts was never called. Otherwise it returns a new array,
		// which is empty after setContacts(null) and follows HashSet order.
		return contacts != null ? (VVMGreetingContact[]) contacts.toArray( new VVMGreetingContact[0]): null;
	}

	@Override
	public final boolean isWhiteList() {
		return whiteList;
	}

	/**
	 * @return the planning
	 */
	@Override
	public final PlanningPeriod getPlanning() {
		return planning;
	}

	/**
	 * @return the state
	 */
	@Override
	public final SyncStatus getState() {
		return state;
	}

	@Override
    public String toString() {
        StringBuffer s = new StringBuffer();
        s.append("{").append(this.getClass().getSimpleName()).append( "=[");
        s.append("id:");
        if (id != null)
        	s.append(id.getValue());
        else
        	s.append("null");
        s.append(" / ");
        s.append("active:").append(this.active).append( " / ");
        s.append("label:").append(this.label).append( " / ");
        // The category must be non-null here, because name() is called on it and the switch below
        // also dereferences it.
        s.append("CATEGORY:").append(this.category.name()).append( " ");
        
      switch (this.category) {
        case CONTACTS:
             s.append("isWhiteList :").append(this.whiteList).append( " / ");
             s.append("contacts[");
             if (this.getContacts() != null ) {
                 VVMGreetingContact[] contacts=this.getContacts();
                 s.append("length=").append(contacts.length);
                 s.append(" {");
                 // Entries are separated by " / " except after the last. For example, two contacts
                 // A and B print as length=2 {[0]=A / [1]=B}.
                 for (int i = 0; i < contacts.length; i++) { 
                	 s.append("[").append(i).append("]=");
                 	 if (contacts[i] != null) {
                 		s.append(contacts[i].getName());
                 	 } else {
                 		s.append("NULL");
                 	 }
                 	 if (i+1 < contacts.length) {
                 		 s.append(" / ");
                 	 }
                 }
                 s.append("}");
             } else {
            	 s.append("NULL"); 
             }
             s.append("]");
             break;
        case PLANNING:
             s.append("planning[");
             if (this.planning != null ) {
            	 s.append(this.planning.toString());
             } else {
            	 s.append("NULL"); 
             }
             s.append("]");
             break;
       // UNCONDITIONAL adds nothing beyond the category name already printed.
       default:
            break;
       }
       // The sync status prints through its own toString, or as "null" if none was set.
       s.append(" / ").append(this.state);
       s.append("]}");
       return s.toString();
    }
}
