package com.welvelia.vvm.data.model;

/**
 * State of greeting after saving it
 */
public enum GreetingSavedState {
	/** Initial greeting saving state */
	INITIAL, 
	/** Primary state*/
	PRIMARY, 
	/** Secondary state*/
	SECONDARY, 
	/** None */
	NONE;  
}
