/*
 * Holds what is known about one caller (name, number, phone type and label, email, contact id and
 * URI, ringtone and voicemail flag). It also routes each lookup and photo load to either the
 * ContactsContract reader or the older Contacts reader. IS_SDK5 makes that choice once, when the
 * class is initialised. lookup queries a contact URI and passes the cursor to fromCursor,
 * lookupByNumber searches by phone number, and loadPhoto keys the photo on contactId on SDK 5 and
 * up and on contactUri below it.
 */
package com.welvelia.android.api_compatibility.contacts;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.welvelia.android.api_compatibility.ApiLevel;

public class CallerInfo {

    public static final int SDK_VERSION = ApiLevel.getSdkLevel();
    /**
     * Fixed at class initialisation; every dispatch method below branches on it.
     */
    public static final boolean IS_SDK5 = (SDK_VERSION >= 5);

    /**
     * Shared instance whose fields keep their defaults (null, 0, false); because the fields are
     * public, a write to it is seen by every holder.
     */
    public static final CallerInfo EMPTY = new CallerInfo();

    public String name;
    public long contactId;
    public Uri contactUri;

    public String email;
    public String number;
    public String phoneLabel;
    public String rawLabel;
    /**
     * Stays 0 when the reader finds no type column, since both readers reset it to 0 first.
     */
    public int phoneType;
    public boolean isAnonymous;
    public boolean sendToVoicemail;
    public Uri ringtoneUri;

    /**
     * Invoke proper implementation according to SDK level
     *
     * @param ctxt
     * @param contactUri
     */
    public static CallerInfo lookup(Context ctxt, Uri contactUri) {
        CallerInfo result;
        // The legacy path closes this cursor; on the SDK 5 path it is closed here.
        Cursor cursor = ctxt.getContentResolver()
                .query(contactUri, null, null, null, null);
        // The finally block also runs when the reader throws, so on SDK 5 the cursor is closed on
        // failure as well.
        try {
            result = fromCursor(ctxt, contactUri, cursor);
        } finally {
            if (IS_SDK5 && cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Invoke proper implementation according to SDK level
     *
     * @param ctxt
     * @param contactUri
     * @param cursor
     */
    public static CallerInfo fromCursor(Context ctxt, Uri contactUri, Cursor cursor) {
        CallerInfo result;
        if (IS_SDK5) {
            result = ModernContactLookup.readCallerInfo(ctxt, contactUri, cursor);
        } else {
            result = LegacyContactLookup.readCallerInfo(ctxt, contactUri, cursor);
        }
        return result;
    }

    /**
     * Invoke proper implementation according to SDK level
     *
     * @param context
     * @param phoneNumber
     */
    public static CallerInfo lookupByNumber(Context context, String phoneNumber) {
        CallerInfo callerInfo;
        if (IS_SDK5) {
            callerInfo = ModernContactLookup.lookupCallerInfoByNumber(context, phoneNumber);
        } else {
            callerInfo = LegacyContactLookup.lookupCallerInfoByNumber(context, phoneNumber);
        }
        return callerInfo;
    }

    /**
     * On SDK 5 and up a contactId of 0 goes straight to the fallback; below it the photo is read
     * through contactUri. A fallback of 0 means no resource, so the result can be null.
     */
    public Bitmap loadPhoto(Context context, int fallback, BitmapFactory.Options options) {

        Bitmap result;

        if (IS_SDK5) {
            result = ModernContactLookup.loadPhotoById(context, contactId, fallback, options);
        } else {
            result = LegacyContactLookup.loadContactPhoto(context, contactUri, fallback, options);
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("[CallerInfo: ").append(name).append(",").append(contactId).append(",").append(number).append(",").append(phoneLabel).append(",").append(phoneType).append(",").append(email).append("]");
        return b.toString();
    }

    /**
     * Only the empty string becomes null; null and whitespace-only values such as " " are returned
     * unchanged.
     */
    public static String nullIfEmpty(String str) {
        if (str != null && str.length() <= 0) {
            str = null;
        }
        return str;
    }
}
