package com.welvelia.vvm.data.model;

/**
 * MOBILE is the default for all three BasicCall party types.
 */
public enum CallParty {
        /**
         * Mobile number.
         */
        MOBILE,
        /**
         * Fixed line.
         */
        FIX,
        /**
         * Type unknown.
         */
        UNKNOWN
    }
