/*
 * Lists the reasons passed to listeners when a request fails.
 */
package com.welvelia.vvm.credentials;

public enum FailureReason {
    
    ERROR_TIMEOUT, ERROR_GENERIC, 
    
    NO_NETWORK,
    
    OTHERS

}
