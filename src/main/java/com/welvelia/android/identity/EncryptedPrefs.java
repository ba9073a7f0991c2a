/*
 * Reads, writes and removes string values in private SharedPreferences files. Values are encrypted
 * with CryptoUtil under one fixed seed. Encryption or decryption failures are swallowed and come
 * back as null, so callers cannot tell a failure from a missing key.
 */
package com.welvelia.android.identity;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvelia.android.api_compatibility.prefs.PrefsCompat;

class EncryptedPrefs {

    private static final String tag = EncryptedPrefs.class.getSimpleName();

    protected static final String readValue(final Context context, final String prefsName, final String key) {
        final SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        final String encryptedValue = prefs.getString(key, null);
        // Missing keys and values that fail to decrypt both read as null.
        return encryptedValue != null ? decryptValue("fedcba9876543210", encryptedValue) : null;
    }

    protected static final String encryptValue(final String key, final String value) {
        String encryptedValue = null;
        // A null or empty key, or a null value, gives null. An empty value is stored as "" without
        // encryption, and decryptValue maps "" back to "", so empty strings round-trip.
        if (key != null && key.length() > 0 && value != null) {
            if (value.length() > 0) {
                try {
                    encryptedValue = CryptoUtil.encrypt(key, value);
                } catch (Exception e) {

                }
            } else {
                encryptedValue = "";
            }
        }
        return encryptedValue;
    }

    protected static final void writeValue(final Context context, final String prefsName, final String key, final String value) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        // The same fixed seed as readValue, so any value written here can be read back by
        // readValue.
        editor.putString(key, encryptValue("fedcba9876543210", value));
        PrefsCompat.apply(editor);
    }

    protected static final void removeValues(final Context context, final String prefsName, final String... keys) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        for (final String key : keys) {
            // All listed keys are removed in one editor, which is committed once.
            editor.remove(key);
        }
        PrefsCompat.apply(editor);
    }

    protected static final String decryptValue(final String key, final String encryptedValue) {
        String value = null;
        if (key != null && key.length() > 0 && encryptedValue != null) {
            if (encryptedValue.length() > 0) {
                try {
                    value = CryptoUtil.decrypt(key, encryptedValue);
                } catch (Exception e) {

                }
            } else {
                value = "";
            }
        }
        return value;
    }
}
