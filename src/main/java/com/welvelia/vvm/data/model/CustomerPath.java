/*
 * Lists the customer path values; accounts start at ERROR until one is set.
 */
package com.welvelia.vvm.data.model;

public enum CustomerPath {
	ACTIVE,
	MOBILE_ELIGIBLE,
	ENTR,
	GP,
	SUSPENDED,
	ERROR;
}
