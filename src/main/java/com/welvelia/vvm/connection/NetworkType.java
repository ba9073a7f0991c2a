package com.welvelia.vvm.connection;

/**
 * Type de réseau utilisable.
 */
public enum NetworkType {

    /** gprs / 3g. */
    MOBILE,

    /** wifi. */
    WIFI,
}
