/*
 * Reads caller details and photos from the older android.provider.Contacts tables. readCallerInfo
 * does the main work. It takes the cursor's first row and reads whichever of the name, number,
 * type/label, person id, primary-email id, ringtone and voicemail columns exist. It then follows
 * the email id into ContactMethods for the address, closes the cursor and builds a People URI from
 * the contact id. lookupCallerInfo and lookupCallerInfoByNumber only run the query and hand over
 * the cursor. loadContactPhoto falls back to a resource when no photo decodes, and queryCallerName
 * looks up a number by exact name.
 */
package com.welvelia.android.api_compatibility.contacts;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Contacts;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class LegacyContactLookup {

    /**
     * Despite the name, readCallerInfo uses this single DATA column to fetch an email address from
     * ContactMethods.
     */
    static final String[] PHOTO_PROJECTION = { Contacts.ContactMethods.DATA };

    /**
     * Used by lookupCallerInfoByNumber. It has no ringtone or voicemail column, so on that path
     * ringtoneUri stays null and sendToVoicemail false.
     */
    static final String[] CALLER_PROJECTION = new String[] {
            Contacts.People.NAME, Contacts.Phones.PERSON_ID, Contacts.Phones.TYPE, Contacts.Phones.LABEL, Contacts.Phones.NUMBER, Contacts.People.PRIMARY_EMAIL_ID  };

    protected static final String NONE = null;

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
     * @param contactUri
     *            the contact uri
     * @return the bitmap, the fallback bitmap or null if no photo is available
     */
    public static Bitmap loadContactPhoto(Context ctxt, Uri contactUri, int fallback,
            BitmapFactory.Options o) {
        Bitmap b = null;

        if (contactUri == null) {
            b = loadFallbackBitmap(fallback, ctxt, o);
        } else {
            ContentResolver resolver = ctxt.getContentResolver();
            InputStream in = openPhotoStream(resolver, contactUri);
            if (in != null) {
                try {
                    b = BitmapFactory.decodeStream(in, null, o);
                } catch (OutOfMemoryError e) {
                }
            }
            if (b == null) {
                b = loadFallbackBitmap(fallback, ctxt, o);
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

        return callerInfo;
    }

    /**
     * Read informations from a cursor into a callerInfo object, then closes the cursor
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
                int nameCol = phonesCursor.getColumnIndex(Contacts.People.NAME);
                int numberCol = phonesCursor.getColumnIndex(Contacts.Phones.NUMBER);
                int labelCol = phonesCursor.getColumnIndex(Contacts.Phones.LABEL);
                int typeCol = phonesCursor.getColumnIndex(Contacts.Phones.TYPE);
                int personCol = phonesCursor.getColumnIndex(Contacts.Phones.PERSON_ID);
                int emailCol = phonesCursor.getColumnIndex(Contacts.People.PRIMARY_EMAIL_ID);
                int ringtoneCol = phonesCursor.getColumnIndex(Contacts.People.CUSTOM_RINGTONE);
                int rawVoicemail = phonesCursor.getColumnIndex(Contacts.People.SEND_TO_VOICEMAIL);
                if (nameCol != -1) {
                    info.name = phonesCursor.getString(nameCol);
                }
                if (numberCol != -1) {
                    info.number = phonesCursor.getString(numberCol);
                }
                // Both columns are required. getDisplayLabel turns the type and the raw custom
                // label into the text stored in phoneLabel.
                if (labelCol != -1 && typeCol != -1) {
                    info.phoneType = phonesCursor.getInt(typeCol);
                    info.rawLabel = phonesCursor.getString(labelCol);
                    info.phoneLabel = Contacts.Phones
                            .getDisplayLabel(ctxt,
                                    info.phoneType, info.rawLabel)
                            .toString();
                }
                if (personCol != -1) {
                    info.contactId = phonesCursor.getLong(personCol);
                } else {
                    // Cursors on the People table have no person column
                    int idCol = phonesCursor.getColumnIndex(Contacts.People._ID);
                    if (idCol != -1) {
                        info.contactId = phonesCursor.getLong(idCol);
                    }
                }

                // get email address if any
                if (emailCol != -1) {
                    // The column holds the id of a ContactMethods row, which is appended to that
                    // table's URI for a second query.
                    String emailId = phonesCursor.getString(emailCol);

                    if (emailId != null) {

                        Uri emailUri = Uri.withAppendedPath(Contacts.ContactMethods.CONTENT_URI, emailId);
                        Cursor emailCursor = ctxt.getContentResolver().query(emailUri, PHOTO_PROJECTION, null, null, null);

                        if (emailCursor != null) {
                            if (emailCursor.moveToFirst()) {
                                emailCol = emailCursor.getColumnIndex(Contacts.ContactMethods.DATA);
                                if (emailCol != -1) {
                                    info.email = emailCursor.getString(emailCol);
                                }
                            }
                            emailCursor.close();
                        }
                    }
                }

                // Fill ringtone and voicemail
                if (ringtoneCol != -1 && phonesCursor.getString(ringtoneCol) != null) {
                    info.ringtoneUri = Uri.parse(phonesCursor.getString(ringtoneCol));
                } else {
                    info.ringtoneUri = null;
                }
                // True only when the column exists and holds 1; any other value, or a missing
                // column, gives false.
                if (rawVoicemail != -1 && phonesCursor.getInt(rawVoicemail) == 1) {
                    info.sendToVoicemail = true;
                } else {
                    info.sendToVoicemail = false;
                }

            }

            // Closed even when the cursor had no rows, so callers must not use it afterwards.
            phonesCursor.close();
        }

        info.isAnonymous = false;
        info.name = CallerInfo.nullIfEmpty(info.name);

        // Built from contactId whether or not a row was found. For example, id 42 gives
        // People.CONTENT_URI + "/42", and an empty result gives ".../0". The contactRef argument
        // is not used here.
        info.contactUri = Uri.withAppendedPath(Contacts.People.CONTENT_URI, info.contactId + "");
        return info;
    }

    /**
     * Get information on a contact
     *
     * @param ctxt
     * @param phoneNumber
     */
    public static CallerInfo lookupCallerInfoByNumber(Context ctxt, String phoneNumber) {
        // The number is appended to the filter URL as given. Rows are sorted by name, and
        // readCallerInfo keeps only the first, alphabetically lowest match.
        Uri uri = Uri.withAppendedPath(Contacts.Phones.CONTENT_FILTER_URL, phoneNumber);
        ContentResolver cr = ctxt.getContentResolver();
        Cursor phonesCursor = cr.query(uri, CALLER_PROJECTION, null, null, Contacts.People.NAME + " ASC");
        return readCallerInfo(ctxt, uri, phonesCursor);

    }

    /**
     * Opens the photo data of a person as a stream
     *
     * @param resolver
     * @param personUri
     * @return the stream or null if there is no photo
     */
    private static InputStream openPhotoStream(ContentResolver resolver, Uri personUri) {
        ByteArrayInputStream bais = null;

        final Cursor cursor = resolver.query(Uri.withAppendedPath(personUri, Contacts.Photos.CONTENT_DIRECTORY), new String[] { Contacts.Photos.DATA }, null, null, null);

        try {
            if (cursor.moveToNext()) {

                byte[] data = cursor.getBlob(0);

                if (data != null) {
                    bais = new ByteArrayInputStream(data);
                }
            }

        } finally {
            cursor.close();
        }

        return bais;
    }

    /**
     * Query a caller from the SDK 3-4 'People' Contact Database
     *
     * @param activity
     * @param callerName
     */
    public static String queryCallerName(Activity activity, String callerName) {
        String realCallerName = callerName;
        String[] projection = new String[] { Contacts.People.NUMBER };
        String where = Contacts.People.NAME + "=?";
        Cursor c = activity.managedQuery(Contacts.People.CONTENT_URI, projection, where, new String[] { callerName }, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            realCallerName = c.getString(0);
        }
        return realCallerName;
    }


}
