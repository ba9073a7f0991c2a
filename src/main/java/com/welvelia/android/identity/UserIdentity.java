/*
 * Works out one user ID and keeps it in a static IdentityHolder. It uses the saved ID if present,
 * else the cellular subscriber ID, and finally the installation ID. The subscriber ID is compared
 * with an encrypted copy in the "user" preferences, and a mismatch wipes the stored user keys and
 * throws. Once userId is cached, later calls skip the whole block and return it directly.
 */
package com.welvelia.android.identity;

import android.content.Context;
import android.telephony.TelephonyManager;

public class UserIdentity extends EncryptedPrefs {
    private static final String tag = UserIdentity.class.getSimpleName();
    /**
     * In-memory cache shared by every caller. Each field is filled only while it is null.
     */
    private static IdentityHolder store = new IdentityHolder();

    /**
     * Get the current user Id.
     *
     * @return the user ID
     */
    public static String getUserId(final Context context) throws IdentityException {
        // Read from memory
        if (store.userId == null) {
            // Load from the stored preferences
            if (store.userId == null) {
                // A saved ID, if present, stays the result whatever the subscriber ID turns out to
                // be.
                store.userId = readValue(context, "user", "ID");
            }
            if (store.subscriberId == null) {
                // Retrieve the cellular subscriber Id
                if (store.subscriberId == null) {
                    String uid = null;
                    TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (telManager != null) {
                        uid = telManager.getSubscriberId();
                        if (uid != null) {
                            store.subscriberId = uid;
                        }
                    }
                    uid = readValue(context, "user", "SID");
                    String telUid = store.subscriberId;
                    // Same rule as DeviceIdentity.resolveId: a changed subscriber ID clears the
                    // cache and all four user keys before throwing.
                    if (uid != null && telUid != null && !uid.equals(telUid)) {
                        store.userId = null;
                        store.subscriberId = null;
                        store.nid = null;
                        store.gid = null;
                        store.installationId = null;
                        removeValues(context, "user", "ID", "SID", "NID", "GID");
                        throw new IdentityException("value is spoofed");
                    }
                    // The first subscriber ID seen is saved and becomes the reference for later
                    // runs.
                    if (uid == null && telUid != null) {
                        writeValue(context, "user", "SID", telUid);
                    }
                    // The stored value is used only when the live one is null, so a device that
                    // loses its SIM keeps its old subscriber ID.
                    store.subscriberId = (uid != null) && (telUid == null) ? uid : telUid;
                }
                store.subscriberId = store.subscriberId;
            }
            if (store.nid == null) {
                if (store.nid == null) {
                    store.nid = null;
                }
                store.nid = store.nid;
            }
            if (store.gid == null) {
                if (store.gid == null) {
                    store.gid = null;
                }
                store.gid = store.gid;
            }
            if (store.installationId == null) {
                store.installationId = InstallationId.getInstallationId(context);
            }
            // Resolve the user ID based on available identifiers
            if (store.userId == null) {
                // Example: with no subscriber ID, and nid and gid null at this point, the
                // installation UUID becomes the user ID and is saved.
                if (store.subscriberId != null) {
                    store.userId = store.subscriberId;
                } else if (store.nid != null) {
                    store.userId = store.nid;
                } else if (store.gid != null) {
                    store.userId = store.gid;
                } else if (store.installationId != null) {
                    store.userId = store.installationId;
                }
                // Saved once. Later calls return the cached value before reaching this point.
                writeValue(context, "user", "ID", store.userId);
            }
        }
        return store.userId;
    }
}
