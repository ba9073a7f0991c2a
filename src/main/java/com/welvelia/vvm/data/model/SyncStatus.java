/*
 * Pairs a SyncAction with a retry count for one greeting. setAction resets the count to zero,
 * while setRetryCount changes only the count. Two statuses are equal when both action and count
 * match, and hashCode combines the same two fields.
 */
package com.welvelia.vvm.data.model;

import java.io.Serializable;

public final class SyncStatus implements Serializable {

	// Fields 
	private SyncAction action = SyncAction.NONE;
	private int retryCount = 0;

    public SyncStatus(SyncAction action) {
        this.action = action;
    }

	// Getters and Setters

	/**
	 * @return the action
	 */
	public final SyncAction getAction() {
		return this.action;
	}

	public final void setRetryCount( int retryCount ) {
		this.retryCount = retryCount;
	}

	public final void setAction( SyncAction action ) {
		this.action = action;
		// A new action always restarts the count, so counts from the previous action never carry
		// over.
		this.retryCount = 0;
	}

	public final int getRetryCount() {
		return this.retryCount;
	}
	
	@Override
	public final boolean equals( Object obj ) {
		boolean equals = false;
		if( obj instanceof SyncStatus ) {
			SyncStatus other = ( SyncStatus ) obj;
			equals = (this.action == other.action) && (this.retryCount == other.retryCount);
		}
		return equals;
	}

	@Override
	public final int hashCode() {
		// A null action hashes as 0, so (null, 3) gives 3. Any non-null action gives 31 times its
		// hash plus the count.
		int hash = ( this.action == null ) ? 0 : this.action.hashCode();
		return 31 * hash + this.retryCount;
	}

	@Override
	public final String toString() {
		StringBuffer s = new StringBuffer();
		s.append( "{" ).append( SyncStatus.class.getSimpleName() ).append( "=[" );
		// The action must be non-null here, since name() is called on it even though the
		// constructor and hashCode accept null.
		s.append( "state:" ).append( this.action.name() ).append( " / " );
		s.append( "retryCount:" ).append( this.retryCount );
		s.append( "]}" );
		return s.toString();
	}

}
