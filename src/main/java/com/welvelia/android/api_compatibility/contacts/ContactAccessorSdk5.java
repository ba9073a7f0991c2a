/*
 * Implements ContactAccessor on the ContactsContract provider for API level 5 and above.
 * Contact-level values such as the id and display name are read from the contact URI. Phone and
 * email rows are read from the Phone and Email data tables, filtered by the contact id that
 * getContactId or the first query returns. Each data row becomes a display string: a custom type
 * (0) shows the row's own label, and any other numeric type shows a localized string from
 * phoneLabel or emailLabel, read through the inherited activity. searchContacts looks contacts up
 * by phone number and returns them ordered by CallerInfoNameComparator.
 */
package com.welvelia.android.api_compatibility.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.vvm.data.model.VVMGreetingContact;
import com.welvelia.vvm.download.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * Contact access for API level 5 and above.
 */
public class ContactAccessorSdk5 extends ContactAccessor {
    /**
     * The tag prefix takes the form "[VVM ContactAccessorSdk5]", built from the simple class name.
     */
    private final static String TAG = "[VVM " + ContactAccessorSdk5.class.getSimpleName() + "]";

    /**
     * Access to the label of a phone type, as a user-visible string. Unknown types map to the
     * "other" label.
     *
     * @param arg0phoneType The phone type
     * @return A user-presentable string for the label
     */
    private CharSequence phoneLabel(final String arg0phoneType) {
        CharSequence phoneLabel = null;

        // Integer.valueOf parses the type string and throws NumberFormatException on non-numeric
        // text. Each listed Phone type maps to its own string, and any other code falls to
        // other_phone at the default branch.
        switch (Integer.valueOf(arg0phoneType)) {
            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                phoneLabel = activity.getString(R.string.home_phone);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                phoneLabel = activity.getString(R.string.mobile_phone);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                phoneLabel = activity.getString(R.string.work_phone);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                phoneLabel = activity.getString(R.string.fax_work_phone);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                phoneLabel = activity.getString(R.string.fax_home_phone);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                phoneLabel = activity.getString(R.string.pager_phone);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                phoneLabel = activity.getString(R.string.other_phone);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK:
                phoneLabel = activity.getString(R.string.callback_phone);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:
                phoneLabel = activity.getString(R.string.car_phone);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
                phoneLabel = activity.getString(R.string.company_main_phone);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_ISDN:
                phoneLabel = activity.getString(R.string.isdn_phone);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
                phoneLabel = activity.getString(R.string.main_phone);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX:
                phoneLabel = activity.getString(R.string.other_fax_phone);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_RADIO:
                phoneLabel = activity.getString(R.string.radio_phone);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_TELEX:
                phoneLabel = activity.getString(R.string.telex_phone);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD:
                phoneLabel = activity.getString(R.string.tty_tdd_phone);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                phoneLabel = activity.getString(R.string.work_mobile_phone);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER:
                phoneLabel = activity.getString(R.string.work_pager_phone);
                break;

            case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT:
                phoneLabel = activity.getString(R.string.assistant_phone);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MMS:
                phoneLabel = activity.getString(R.string.mms_phone);
                break;
            default:
                phoneLabel = activity.getString(R.string.other_phone);
        }

        return phoneLabel;
    }

    /**
     * Access to the label of a email type, as a user-visible string. Unknown types map to the
     * "other" label.
     *
     * @param arg0emailType The email type
     * @return A user-presentable string for the label
     */
    private CharSequence emailLabel(final String arg0emailType) {
        CharSequence emailLabel = null;

        // Only home, work and other are told apart. For example, an email of TYPE_MOBILE falls
        // through the default branch to other_email.
        switch (Integer.valueOf(arg0emailType)) {
            case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
                emailLabel = activity.getString(R.string.home_email);
                break;
            case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
                emailLabel = activity.getString(R.string.work_email);
                break;
            case ContactsContract.CommonDataKinds.Email.TYPE_OTHER:
                emailLabel = activity.getString(R.string.other_email);
                break;
            default:
                emailLabel = activity.getString(R.string.other_email);
        }

        return emailLabel;
    }

    @Override
    public Intent createIntent() {
        // Picking from ContactsContract.Contacts yields a contact row URI, the form that
        // getDisplayName, getContactId and getGreetingContact query directly.
        return new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
    }

    @Override
    public Uri getContactUri(final Long id) {
        // For example, id 42 gives Contacts.CONTENT_URI with /42 appended. A null id fails when it
        // is unboxed to long.
        return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
    }

    @Override
    public VVMGreetingContact getGreetingContact(final ContentResolver contentResolver, final Uri contactUri) {
        if (Logger.isDebugEnabled()) {
            // debug trace: the message is built but not emitted
            String tag = TAG;
            String message = "loadContact: URI=" + contactUri;
        }

        // Three queries fill the contact: id and name together, then the id again, then the first
        // Phone row whose CONTACT_ID matches.
        VVMGreetingContact greetingContact = new VVMGreetingContact();
        Cursor c;

        // This sentinel is kept when the contact row is missing, in which case the phone selection
        // becomes "contact_id=-1".
        long id = -1;

        // Name

        c = contentResolver.query(contactUri, new String[]{ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME}, null, null,
                null);
        try {
            if (c.moveToFirst()) {
                // The id read here is the value the phone query below filters on.
                id = c.getLong(0);
                greetingContact.setName(c.getString(1));
            }

        } finally {
            c.close();
        }

        // ID

        c = contentResolver.query(contactUri, new String[]{ContactsContract.Contacts._ID}, null, null, null);
        try {
            if (c.moveToFirst()) {
                // The id is parsed from its string form, so when the row exists setId receives the
                // same value as the id read above.
                greetingContact.setId(Long.valueOf(c.getString(0)).longValue());
            }

        } finally {
            c.close();
        }

        // Phone
        c = contentResolver.query(Phone.CONTENT_URI,
                new String[]{Phone.NUMBER},
                new StringBuilder(Phone.CONTACT_ID).append("=").append(id).toString(), null,
                null);
        try {
            if (c.moveToFirst()) {
                // Only the first matching phone row is stored, and with no row the contact gets no
                // phone number.
                greetingContact.addPhoneNumber(c.getString(0));
            }

        } finally {
            c.close();
        }
        return greetingContact;
    }

    /**
     * Base search projection
     */
    static final String[] idAndNameProjection = new String[]{ContactsContract.PhoneLookup._ID,
            ContactsContract.PhoneLookup.DISPLAY_NAME};

    @Override
    public CallerInfo[] searchContacts(final ContentResolver contentResolver, final String query) {
        // The TreeSet orders entries with CallerInfoNameComparator and keeps only one of any
        // entries that the comparator finds equal.
        TreeSet<CallerInfo> contacts = new TreeSet<CallerInfo>(new CallerInfoNameComparator());

        // The query text is appended to PhoneLookup.CONTENT_FILTER_URI as a path segment, so the
        // rows returned are contacts that own that phone number.
        Cursor c = contentResolver.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, query),
                idAndNameProjection, // projection
                null, // selection
                null, // selectionArgs
                null); // sortOrder

        if (c != null) {
            while (c.moveToNext()) {

                Long contactDatabaseId = c.getLong(c.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
                String name = c.getString(c.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));

                CallerInfo contact = new CallerInfo();
                contact.contactId = contactDatabaseId;
                contact.name = name;
                contacts.add(contact);
            }
            c.close();
        }
        // Returns an empty array, never null, when nothing matches or the cursor is null.
        return contacts.toArray(new CallerInfo[contacts.size()]);
    }

    @Override
    public String[] getPhoneNumbers(final ContentResolver contentResolver, final Uri contactUri) {

        // Stays null only if the phone query returns no cursor.
        String[] phoneNumbers = null;

        if (Logger.isDebugEnabled()) {
            // debug trace: the message is built but not emitted
            String tag = TAG;
            String message = "getPhones: URI=" + contactUri;
        }

        // The HashSet drops duplicate strings, so the same number with the same label appears
        // once. As a result, the array order is not the cursor order.
        final Set<String> phones = new HashSet<String>();
        String phoneNumber = null;
        String phoneType = null;
        String phoneLabel = null;

        // Phone

        String id = getContactId(contentResolver, contactUri);

        // A null projection reads every Phone column, and the contact id is bound as a selection
        // argument instead of being concatenated into the SQL.
        Cursor c = contentResolver.query(Phone.CONTENT_URI,
                null,
                Phone.CONTACT_ID + " = ?", new String[]{id},
                null);

        if (c != null) {
            while (c.moveToNext()) {
                phoneNumber = c.getString(c.getColumnIndexOrThrow(Phone.NUMBER));
                phoneType = c.getString(c.getColumnIndexOrThrow(Phone.TYPE));
                phoneLabel = c.getString(c.getColumnIndexOrThrow(Phone.LABEL));

                // Rows with a null or literal "null" number are skipped. Type 0 takes the row's
                // LABEL (for example "0123 (Gym)"), other types take the phoneLabel text, and a
                // missing type leaves the bare number.
                if ((phoneNumber != null) && (!phoneNumber.equals("null"))) {
                    if ((phoneType != null) && (!phoneType.equals("null"))) {
                        if (Integer.valueOf(phoneType).intValue() == 0) {
                            if (phoneLabel != null) {

                                phones.add(new StringBuilder(String.valueOf(phoneNumber)).append(" (").append(phoneLabel)
                                        .append(")").toString());
                            } else {

                                phones.add(phoneNumber);
                            }
                        } else {
                            phones.add(new StringBuilder(String.valueOf(phoneNumber)).append(" (").append(phoneLabel(phoneType))
                                    .append(")").toString());
                        }
                    } else {
                        phones.add(phoneNumber);
                    }
                }
            }

            c.close();

            // The set is copied into the String array through an Object array of the same size.
            final Object pn[] = phones.toArray();

            phoneNumbers = new String[phones.size()];

            for (int i = 0; i < pn.length; i++) {
                phoneNumbers[i] = (String) pn[i];
            }
        }

        return phoneNumbers;
    }

    @Override
    public String getDisplayName(final ContentResolver contentResolver, final Uri contactUri) {

        if (Logger.isDebugEnabled()) {
            // debug trace: the message is built but not emitted
            String tag = TAG;
            String message = "getContactName: URI=" + contactUri;
        }

        // Returns an empty name when the row is missing, while a null DISPLAY_NAME column value is
        // returned as null.
        Cursor c = contentResolver.query(contactUri, new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);

        String name = "";

        try {
            if (c.moveToFirst()) {
                name = c.getString(0);
            }
        } finally {
            c.close();
        }

        if (Logger.isDebugEnabled()) {
            // debug trace: the message is built but not emitted
            String tag = TAG;
            String message = "name found is =" + name;
        }

        return name;
    }

    @Override
    public String[] getEmails(final ContentResolver contentResolver, final Uri contactUri) {
        if (Logger.isDebugEnabled()) {
            // debug trace: the message is built but not emitted
            String tag = TAG;
            String message = "getPhones: URI=" + contactUri;
        }

        String[] emails = null;
        String phoneNumber = null;
        String phoneType = null;
        String phoneLabel = null;
        String emailData = null;
        String emailLabel = null;
        String emailType = null;

        // One list collects phone strings first and email strings after, so the result mixes both
        // kinds in that order, with duplicates kept.
        ArrayList<String> phones = new ArrayList<String>();

        //Phone Numbers
        final String id = getContactId(contentResolver, contactUri);
        // The phone query and the email query below both bind the id as a selection argument.
        Cursor c = contentResolver.query(Phone.CONTENT_URI,
                null,
                Phone.CONTACT_ID + " = ?", new String[]{id},
                null);

        // Phone rows are formatted as in getPhoneNumbers, but they keep cursor order here because
        // a list is used instead of a set.
        if (c != null) {
            while (c.moveToNext()) {
                phoneNumber = c.getString(c.getColumnIndexOrThrow(Phone.NUMBER));
                phoneType = c.getString(c.getColumnIndexOrThrow(Phone.TYPE));
                phoneLabel = c.getString(c.getColumnIndexOrThrow(Phone.LABEL));

                if ((phoneNumber != null) && (!phoneNumber.equals("null"))) {
                    if ((phoneType != null) && (!phoneType.equals("null"))) {
                        if (Integer.valueOf(phoneType).intValue() == 0) {
                            if (phoneLabel != null) {

                                phones.add(new StringBuilder(String.valueOf(phoneNumber)).append(" (").append(phoneLabel)
                                        .append(")").toString());
                            } else {

                                phones.add(phoneNumber);
                            }
                        } else {
                            phones.add(new StringBuilder(String.valueOf(phoneNumber)).append(" (").append(phoneLabel(phoneType))
                                    .append(")").toString());
                        }
                    } else {
                        phones.add(phoneNumber);
                    }
                }
            }

            c.close();
        }

        // Email
        c = contentResolver.query(Email.CONTENT_URI, null, Email.CONTACT_ID + " = ?", new String[]{id},
                null);

        // Email columns are looked up with getColumnIndex, which returns -1 for an absent column,
        // whereas the phone pass uses getColumnIndexOrThrow.
        if (c != null) {
            while (c.moveToNext()) {

                emailData = c.getString(c.getColumnIndex(Email.DATA));
                emailType = c.getString(c.getColumnIndex(Email.TYPE));
                emailLabel = c.getString(c.getColumnIndex(Email.LABEL));

                // Type 0 shows the row's own label and other types go through emailLabel. For
                // example, data D of the work type becomes "D (" + work_email text + ")".
                if ((emailData != null) && (!emailData.equals("null"))) {
                    if ((emailType != null) && (!emailType.equals("null"))) {
                        if (Integer.valueOf(emailType).intValue() == 0) {
                            if (emailLabel != null) {
                                phones.add(new StringBuilder(String.valueOf(emailData)).append(" (").append(emailLabel).append(")")
                                        .toString());
                            } else {
                                phones.add(emailData);
                            }
                        } else {
                            phones.add(new StringBuilder(String.valueOf(emailData)).append(" (").append(emailLabel(emailType))
                                    .append(")").toString());
                        }
                    } else {
                        phones.add(emailData);
                    }
                }

            }
            c.close();
        }

        // The array length equals the list size, so the array is empty when neither query gave any
        // rows.
        emails = new String[phones.size()];

        for (int i = 0; i < phones.size(); i++) {
            emails[i] = phones.get(i);
        }
        return emails;
    }


    /**
     * Reads the _ID of the row behind contactUri as a string, which getPhoneNumbers and getEmails
     * bind as their selection argument. An empty string comes back when no row matches.
     */
    public String getContactId(final ContentResolver contentResolver, final Uri contactUri) {

        if (Logger.isDebugEnabled()) {
            // debug trace: the message is built but not emitted
            String tag = TAG;
            String message = "getContactName: URI=" + contactUri;
        }

        Cursor c = contentResolver.query(contactUri, new String[]{ContactsContract.Contacts._ID}, null, null, null);

        // This default is kept when the cursor has no row.
        String id = "";

        try {
            if (c.moveToFirst()) {
                id = c.getString(0);
            }
        } finally {
            c.close();
        }

        if (Logger.isDebugEnabled()) {
            // debug trace: the message is built but not emitted
            String tag = TAG;
            String message = "name found is =" + id;
        }

        return id;

    }
}
