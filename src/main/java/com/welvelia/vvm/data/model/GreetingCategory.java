package com.welvelia.vvm.data.model;

/**
 * Filtering rule. GreetingItem's toString prints details only for CONTACTS and PLANNING.
 */
public enum GreetingCategory {
	
	/**
     * No filter unconditional
     */
	UNCONDITIONAL, 
	/**
     * Selected calling numbers for white list or black list
     */
	CONTACTS, 
	/**
     * Calling period
     */
	PLANNING;
}
