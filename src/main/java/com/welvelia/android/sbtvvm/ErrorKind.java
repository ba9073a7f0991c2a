/*
 * Enumerates eight error kinds, ending with UNKNOWN.
 */
package com.welvelia.android.sbtvvm;

/**
 * Possible error kinds.
 * 
 */
public enum ErrorKind {
	DELETE_ERROR, UPDATE_ERROR, CREATE_ERROR, CONFLICT_ERROR, INIT_NEW_GREETING_ERROR, INCOHERENT_PLANNING_ERROR, INVALID_MSISDN_ERROR, UNKNOWN
}
