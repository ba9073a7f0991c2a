/*
 * Works out one device ID and keeps it, together with the identifiers it was taken from, in a
 * static DeviceIds that every call shares. The telephony ID, Android ID and serial ID are each
 * compared with an encrypted copy kept in the "device" preferences. A changed value clears
 * everything and throws an IdentityException. Once a stored ID exists it wins; otherwise the first
 * non-null identifier, in a fixed priority, becomes the ID and is saved.
 */
package com.welvelia.android.identity;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.welvelia.android.api_compatibility.device.DeviceCompat;
import com.welvelia.android.api_compatibility.settings.AndroidIdCompat;

import java.util.Arrays;

public class DeviceIdentity extends EncryptedPrefs {
    private static final String tag2 = DeviceIdentity.class.getSimpleName();

    /**
     * Spoofed AIDs.
     */
    private static final String[] spoofedAids = new String[]{
            "9774d56d682e549c",
            };
    /**
     * Spoofed SIDs.
     */
    private static final String[] spoofedSids = new String[]{
            };

    /**
     * This cache is shared by all callers and cleared only by clearIdentity. A field is fetched
     * again only while it is null.
     */
    private static DeviceIds ids = new DeviceIds();

    public static DeviceIds getDeviceIdentity(final Context context) throws IdentityException {
        // Read from the stored preferences
        if (ids.id == null) {
            // A previously saved ID is read first, so it stays the result even if the fallback
            // chain would now choose a different identifier.
            ids.id = readValue(context, "device", "ID");
        }
        // Retrieve the telephony device ID
        if (ids.did == null) {
            String uid;
            final TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telManager != null) {
                uid = telManager.getDeviceId();
                if (uid != null) {
                    ids.did = uid;
                }
            }
            ids.did = resolveId(context, "DID", ids.did);
        }

        // Retrieve the Android ID
        if (ids.aid == null) {
            ids.aid = AndroidIdCompat.getAndroidId(context);
            // An Android ID found in spoofedAids counts as missing, so resolveId falls back to the
            // stored copy, if any.
            if (Arrays.asList(spoofedAids).contains(ids.aid)) { ids.aid = null; }
            ids.aid = resolveId(context, "AID", ids.aid);
        }
        ids.aid = ids.aid;
        // Retrieve the SID
        if (ids.sid == null) {
            ids.sid = DeviceCompat.getSerialId();
            if (Arrays.asList(spoofedSids).contains(ids.sid)) { ids.sid = null; }
            ids.sid = resolveId(context, "SID", ids.sid);
        }
        ids.sid = ids.sid;
        // Grab the installation Id
        if (ids.installationId == null) {
            ids.installationId = InstallationId.getInstallationId(context);
        }
        // Resolve the device ID based on available identifiers
        if (ids.id == null) {
            if (ids.did != null) {
                ids.id = ids.did;
            } else if (ids.aid != null) {
                ids.id = ids.aid;
            } else if (ids.sid != null) {
                ids.id = ids.sid;
            } else if (ids.installationId != null) {
                ids.id = ids.installationId;
            }
            writeValue(context, "device", "ID", ids.id);
        }
        return ids;
    }

    /**
     * Runs the full resolution only while no ID is cached. After that it returns the cached value
     * without checking anything again.
     */
    public static String getDeviceId(final Context context) throws IdentityException {
        if (ids.id == null) {
            getDeviceIdentity(context);
        }
        return ids.id;
    }


    /**
     * There are four outcomes. If stored and live values differ, everything is cleared and an
     * exception is thrown. If only a live value exists, it is saved and returned. If only a stored
     * value exists, it is returned. If neither exists, the result is null.
     */
    private static final String resolveId(final Context context, final String name, final String value) throws IdentityException {
        String id = readValue(context, "device", name);
        if ((id != null) && (value != null) && (!id.equals(value))) {
            clearIdentity(context);
            throw new IdentityException(name + " value is spoofed");
        }
        if ((id == null) && (value != null)) {
            writeValue(context, "device", name, value);
        }
        return ((id != null) && (value == null)) ? id : value;
    }

    /**
     * Clears the in-memory cache and the stored device keys. InstallationId keeps its own cache
     * and file, so the installation ID comes back unchanged.
     */
    public static void clearIdentity(final Context context) {
        ids.id = null;
        ids.did = null;
        ids.aid = null;
        ids.sid = null;
        ids.installationId = null;
        removeValues(context, "device", "ID", "DID", "AID", "SID");
    }
}
