/*
 * Reads caller details and photos through ContactsContract for SDK 5 and up. readCallerInfo takes
 * the cursor's first row, fills the name, number, type label and contact id from whichever columns
 * exist, and queries the Data table for that contact's email rows, primary first. Unlike the
 * legacy reader it leaves the given cursor open, so lookupCallerInfo and lookupCallerInfoByNumber
 * close it themselves. loadPhotoById decodes the contact photo or falls back to a resource, and
 * queryContacts lists all contacts sorted by name.
 */
package com.welvelia.android.api_compatibility.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;

import java.io.InputStream;

public class ModernContactLookup {

    protected static final String NONE = null;

    /**
     * Positions: 0 is the id, 1 and 2 both hold the display name, 3 and 5 both hold the photo id,
     * and 4 holds the contact count. Anyone reading the returned cursor by index depends on this
     * order.
     */
    static final String[] PROJECTION_CONTACTS = { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.DISPLAY_NAME, Contacts.PHOTO_ID, Contacts.TIMES_CONTACTED, Contacts.PHOTO_ID };

    /**
     * The columns readCallerInfo looks up by name on the number-lookup path.
     */
    static final String[] PROJECTION_PHONES = { Phone._ID, Phone.DISPLAY_NAME, PhoneLookup.TYPE, PhoneLookup.LABEL, PhoneLookup.NUMBER };

    /**
     * Index 1 is the address that readCallerInfo reads.
     */
    static final String[] PROJECTION_EMAIL = { Email._ID, Email.DATA };

    /**
     * Loads the fallback photo, if set
     */
    private static Bitmap loadFallbackBitmap(int fallback, Context ctxt, BitmapFactory.Options o) {
        Bitmap b = null;

        if (fallback != 0) {
            b = BitmapFactory.decodeResource(ctxt.getResources(), fallback, o);
        }

        return b;
    }

    /**
     * Loads a Bitmap from a ContactPhoto field
     *
     * @param contactId
     *            id of the contact, 0 if unknown
     * @return the bitmap, the fallback bitmap or null if no photo is available
     */
    public static Bitmap loadPhotoById(Context ctxt, long contactId, int fallback, BitmapFactory.Options o) {
        Bitmap b = null;

        if (contactId == 0) {
            b = loadFallbackBitmap(fallback, ctxt, o);
        } else {

            ContentResolver cres = ctxt.getContentResolver();
            Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
            InputStream in = Contacts.openContactPhotoInputStream(cres, uri);

            if (in == null) {
                b = loadFallbackBitmap(fallback, ctxt, o);
            } else {
                try {
                    // Decoded with the options passed in, like the fallback. An
                    // OutOfMemoryError leaves b null for the fallback below.
                    b = BitmapFactory.decodeStream(in, null, o);
                } catch (OutOfMemoryError e) {
                }

                if (b == null) {
                    b = loadFallbackBitmap(fallback, ctxt, o);
                }

            }
        }

        return b;
    }

    /**
     * Look for the callerInfo information of a contact.
     *
     * @param contactRef
     *            is the CONTENT_URI for the telephone number.
     */
    public static CallerInfo lookupCallerInfo(Context context, Uri contactRef) {
        ContentResolver cr = context.getContentResolver();
        Cursor phonesCursor = cr.query(contactRef, null, null, null, null);
        CallerInfo callerInfo = readCallerInfo(context, contactRef, phonesCursor);

        if (phonesCursor != null) {
            phonesCursor.close();
        }

        return callerInfo;
    }

    /**
     * Read informations from a cursor into a callerInfo object; the cursor is left open
     *
     * @param ctxt
     * @param contactRef
     * @param phonesCursor
     */
    public static CallerInfo readCallerInfo(Context ctxt, Uri contactRef, Cursor phonesCursor) {
        CallerInfo info = new CallerInfo();
        info.phoneLabel = null;
        info.phoneType = 0;
        info.rawLabel = null;
        if (phonesCursor != null) {
            if (phonesCursor.moveToFirst()) {
                int nameCol = phonesCursor.getColumnIndex(Phone.DISPLAY_NAME);
                int numberCol = phonesCursor.getColumnIndex(PhoneLookup.NUMBER);
                int typeCol = phonesCursor.getColumnIndex(PhoneLookup.TYPE);
                // The _ID column supplies contactId, which the email query below filters on.
                int personCol = phonesCursor.getColumnIndex(Phone._ID);

                if (nameCol != -1) {
                    info.name = phonesCursor.getString(nameCol);
                }
                if (numberCol != -1) {
                    info.number = phonesCursor.getString(numberCol);
                }

                if (typeCol != -1) {

                    info.phoneType = phonesCursor.getInt(typeCol);

                    // Positive types use the system's label for that type; for example, 2
                    // (Phone.TYPE_MOBILE) gives the localized "Mobile". Zero and negative types
                    // take the label column instead.
                    if (info.phoneType > 0) {
                        info.phoneLabel = Resources.getSystem().getString(Phone.getTypeLabelResource(info.phoneType));
                    } else {
                        // Custom type: the label column holds the text
                        info.phoneLabel = phonesCursor.getString(phonesCursor.getColumnIndex(PhoneLookup.LABEL));
                    }
                }

                if (personCol != -1) {
                    info.contactId = phonesCursor.getLong(personCol);
                }

                // Runs whenever the first row exists. It matches Data rows whose CONTACT_ID equals
                // info.contactId and whose MIMETYPE is the email item type, sorted with the
                // primary row first, and keeps only the first row. If no _ID column was found,
                // contactId stays 0 and the query uses 0.
                final Cursor emailCursor = ctxt.getContentResolver().query(Data.CONTENT_URI, PROJECTION_EMAIL, Data.CONTACT_ID + '=' + info.contactId + " AND " + Data.MIMETYPE + "='" + Email.CONTENT_ITEM_TYPE + "'", null,
                        Data.IS_PRIMARY + " DESC");
                if (emailCursor != null) {
                    if (emailCursor.moveToFirst()) {
                        String email = emailCursor.getString(1);
                        info.email = email;
                    }
                    emailCursor.close();
                }

            }
        }

        info.isAnonymous = false;
        info.name = nullIfEmpty(info.name);

        // Null when called from lookupCallerInfoByNumber, which passes no reference.
        info.contactUri = contactRef;
        return info;
    }

    public static CallerInfo lookupCallerInfoByNumber(Context ctxt, String phoneNumber) {
        // Uri.encode keeps characters such as '#' or '/' inside the single path segment. The name
        // sort makes the alphabetically first match the one that readCallerInfo keeps.
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        ContentResolver cr = ctxt.getContentResolver();
        Cursor phonesCursor = cr.query(uri, PROJECTION_PHONES, null, null, Phone.DISPLAY_NAME + " ASC");

        CallerInfo info = readCallerInfo(ctxt, null, phonesCursor);

        if (phonesCursor != null) {
            phonesCursor.close();
        }

        return info;

    }

    // ============================== COMMON_CONTACT ==============================

    /**
     * Query all contacts of the SDK 5+ 'Contact' Contact Database, sorted by display name
     *
     * @param ctxt
     */
    public static Cursor queryContacts(Context ctxt) {
        Uri selection = Contacts.CONTENT_URI;

        return ctxt.getContentResolver().query(selection, PROJECTION_CONTACTS, NONE, null, Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

    }

    /**
     * Only the empty string becomes null; null and whitespace-only strings pass through unchanged.
     */
    private static String nullIfEmpty(String str) {
        if (str != null && str.length() <= 0) {
            str = null;
        }
        return str;
    }
}
