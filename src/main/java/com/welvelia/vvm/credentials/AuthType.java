package com.welvelia.vvm.credentials;

/**
 * Enumeration of all supported authentication types.
 */
public enum AuthType {

    /**
     * Each constant keys at most one scheme in AuthSchemeManager.
     */
    BASIC_AUTH(),

    CAS_FIX,

    AGS,

    WHEAT_OVERLOADING,

    DEVICE_IDENTIFIER;
}
