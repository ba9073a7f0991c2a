package com.welvelia.vvm.data.model;

/**
 * Line type of an account. DefaultVoicemailAccount keeps it null until set.
 */
public enum LineType {
	M, 
	F, 
	U;
}
