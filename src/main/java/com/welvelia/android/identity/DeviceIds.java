package com.welvelia.android.identity;

/**
 * Mutable holder for DeviceIdentity's cache. All fields are reset to null by clearIdentity().
 */
public final class DeviceIds {
    /**
     * The resolved device ID.
     */
    String id = null;
    /**
     * The telephony device ID, if any.
     */
    String did = null;
    /**
     * The Android ID, if any.
     */
    String aid = null;
    /**
     * The hardware serial ID, if any.
     */
    String sid = null;
    /**
     * The installation ID.
     */
    String installationId = null;
}
