/*
 * Three call states; BasicCall starts every new instance at NEW.
 */
package com.welvelia.vvm.data.model;

public enum CallStatus {
        /**
         * New.
         */
        NEW,
        /**
         * Read.
         */
        READ,
        /**
         * Deleted.
         */
        DELETED
    }
