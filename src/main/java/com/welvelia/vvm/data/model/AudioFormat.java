package com.welvelia.vvm.data.model;

/**
 * NOT_AVAILABLE is the default format of a new BasicCall.
 */
public enum AudioFormat {
        /**
         * AMR format.
         */
        AMR,
        /**
         * Not available.
         */
        NOT_AVAILABLE
    }
