package com.welvelia.android.applicationmanager.strings;

import com.welvelia.android.identity.SecurePreferenceStore;

/**
 * Static lookup of stored values by key name; the constructor is protected and every member shown
 * is static.
 */
public class StringResolver extends SecurePreferenceStore {

    private static final String TAG = StringResolver.class.getSimpleName();

    protected StringResolver() {
        super(null);
    }

    /**
     * Calling this method triggers the static initialization of this class.
     */
    public static void init() {
    }

    /**
     * Resolves the value stored for the given key.
     * @param key the key name
     * @return the resolved value, or null if the key is unknown or resolution fails
     */
    public static String encryptKeyName(final String key) {
        // A null key throws when hashed; that exception, like any failure while decrypting, ends
        // in a null result.
        try {
            // Keys are matched by their hash code only.
            switch (key.hashCode()) {
                // Distinct keys that share one of these hash codes get the same value.
                case 79332:
                    return decryptWithDefaultKey("7BB4B59B01EABEE9E4ABD46226AB7C51B697D6F674FF32A245A42347F3562292");
                case 79538:
                    return decryptWithDefaultKey("355EBD757DBDE1C65E42C97EAC961CA8075A4B80754B13D7AD6FF1A2FED7DFFC2F032660BF85ACF4ED877C5E551AE801");
                case 710111926:
                    return decryptWithDefaultKey("355EBD757DBDE1C65E42C97EAC961CA8C4E05816D89884C51CC7ADB160BBD6B1");
                case 711035447:
                    return decryptWithDefaultKey("355EBD757DBDE1C65E42C97EAC961CA8D1291BF9B2A05C3EA4D4EA4CB8A10687AC9CD9A44C69D50393FAD839F25ADB5D");
                // Keys with any other hash code resolve to null.
                default:
                    return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

}
