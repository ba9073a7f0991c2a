package com.welvelia.vvm.data.model;

/**
 * Pending operation toward the VVM server, held in a SyncStatus.
 */
public enum SyncAction {
	
	/**
     * Nothing to synchronize
     */
	NONE, 
	
	/**
     * Greeting to create on remote VVM server
     */
	CREATE,
	
	/**
     * Greeting to update on remote VVM server
     */
	UPDATE,
	
	/**
     * Greeting to move to the trash
     */
	TRASH,
	
	/**
     * Greeting to restore from the trash
     */
	RESTORE,
	
	/**
     * Greeting needing a delete operation on VVM server
     */
    DELETE;
}
