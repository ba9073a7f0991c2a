package com.welvelia.android.identity;

/**
 * Mutable holder for UserIdentity's cache. All fields are reset to null when a SID mismatch is
 * found.
 */
public final class IdentityHolder {
    /**
     * The current user ID, if any.
     */
    String userId = null;
    /**
     * The cellular subscriber ID, if any.
     */
    String subscriberId = null;
    /**
     * The NID value, if any.
     */
    String nid = null;
    /**
     * The GID value, if any.
     */
    String gid = null;
    /**
     * The installation ID.
     */
    String installationId = null;
}
