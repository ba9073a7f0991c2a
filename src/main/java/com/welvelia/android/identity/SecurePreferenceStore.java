/*
 * Base for stores that keep values in one private SharedPreferences file, with both the key names
 * and the values encrypted. Each value is saved along with the device ID and user ID current at
 * write time. getValue returns the value only while both still match, and a read that throws
 * deletes the entry. The static default-key helpers use their own seed and pass exceptions on to
 * the caller.
 */
package com.welvelia.android.identity;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import com.welvelia.android.api_compatibility.prefs.PrefsCompat;

public abstract class SecurePreferenceStore extends EncryptedPrefs {
    private static final String tag3 = SecurePreferenceStore.class.getSimpleName();
    private final String key;
    private final String iv;
    private final SharedPreferences prefs;
    private final Context context;

    public SecurePreferenceStore(final Context context) {
        // Uses the same seed as EncryptedPrefs.readValue and writeValue, so values and device
        // prefs share a key.
        this(context, "fedcba9876543210");
    }

    private SecurePreferenceStore(final Context context, final String key) {
        super();
        this.context = context;
        // Key names are encrypted with this ten-character seed, so deriveKey repeats its first six
        // characters to reach 16 bytes.
        this.iv = "9876543210";
        this.key = key;
        this.prefs = context.getSharedPreferences("com.welvelia.android.applicationmanager", Context.MODE_PRIVATE);
    }

    private String encryptKeyName(final String keyName) {
        // putValue and getValue find the same entry only if this returns identical text for
        // identical names.
        return encryptValue(iv, keyName);
    }

    /**
     * Unlike encryptValue, errors reach the caller here. A null message gives null, and "" gives
     * "" without encryption.
     */
    protected static String encryptWithDefaultKey(final String message) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String encryptedValue = null;
        if (message != null) {
            if (message.length() > 0) {
                encryptedValue = CryptoUtil.encrypt("SecurityManager", message);

            } else {
                encryptedValue = "";
            }
        }
        return encryptedValue;
    }

    protected static String decryptWithDefaultKey(final String encryptedMessage) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String decryptedValue = null;
        if (encryptedMessage != null) {
            if (encryptedMessage.length() > 0) {
                decryptedValue = CryptoUtil.decrypt("SecurityManager", encryptedMessage);
            } else {
                decryptedValue = "";
            }
        }
        return decryptedValue;
    }

    private String encryptWithKey(final String message) {
        return encryptValue(key, message);
    }

    private String decryptWithKey(final String encryptedMessage) {
        return decryptValue(key, encryptedMessage);
    }


    /**
     * Removes the value and its two stored identities together, so no orphaned identity entries
     * remain.
     */
    public final void clearEntry(final String key) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(encryptKeyName(key));
            editor.remove(encryptKeyName(key + "_dId"));
            editor.remove(encryptKeyName(key + "_sId"));
            PrefsCompat.apply(editor);
        } catch (Exception e) {

        }
    }

    public final String getValue(final String key) {
        String clearValue = null;
        try {
            String encryptedValue = prefs.getString(encryptKeyName(key), null);
            String encryptedDid = prefs.getString(encryptKeyName(key + "_dId"), null);
            String encryptedSid = prefs.getString(encryptKeyName(key + "_sId"), null);
            // The sId entry may be missing. decryptWithKey(null) then gives null,
            // equalsIgnoreCase(null) is false, and the result is null.
            if (encryptedValue != null && encryptedDid != null) {
                String decryptedValue = decryptWithKey(encryptedValue);
                String clearDid = decryptWithKey(encryptedDid);
                String clearSid = decryptWithKey(encryptedSid);
                // getDeviceId and getUserId can throw IdentityException when an identifier has
                // changed, and that also lands in the catch and deletes the entry.
                if (DeviceIdentity.getDeviceId(context).equalsIgnoreCase(clearDid) &&
                        UserIdentity.getUserId(context).equalsIgnoreCase(clearSid)) {
                    clearValue = decryptedValue;
                }
            }
        } catch (Exception e) {
            // Any failure, whether decryption, identity lookup or a null current ID, deletes the
            // entry for this key.
            clearEntry(key);
        }
        return clearValue;
    }


    /**
     * If an identity lookup throws before apply, none of the three entries is written, because the
     * editor is dropped uncommitted.
     */
    public final void putValue(final String key, final String clearValue) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(encryptKeyName(key), encryptWithKey(clearValue));
            editor.putString(encryptKeyName(key + "_dId"), encryptWithKey(DeviceIdentity.getDeviceId(context)));
            editor.putString(encryptKeyName(key + "_sId"), encryptWithKey(UserIdentity.getUserId(context)));
            PrefsCompat.apply(editor);
        } catch (Exception e) {
        }
    }
}
