/*
 * Reads contact data through the pre-API-5 Contacts provider: People rows, their Phones
 * sub-directory and their ContactMethods. Each query method opens a cursor on the contact URI or
 * one of its sub-directories, reads the columns it needs and closes the cursor. Phone and email
 * rows are turned into display strings. A custom type (0) shows the row's own label, and any other
 * numeric type shows a localized string from phoneLabel or emailLabel, read through the inherited
 * activity. searchContacts returns null here, so callers must handle a null array.
 */
package com.welvelia.android.api_compatibility.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.vvm.data.model.VVMGreetingContact;

import java.util.ArrayList;

/**
 * Contact access for API levels 3 and 4.
 */
public class ContactAccessorSdk3_4 extends ContactAccessor {

    /**
     * Access to the label of a phone type, as a user-visible string. Unknown types map to the
     * "other" label.
     *
     * @param arg0phoneType The phone type
     * @return A user-presentable string for the label
     */
    private CharSequence phoneLabel(String arg0phoneType) {
        CharSequence phoneLabel = null;

        // The type comes in as a column string. Integer.valueOf parses it and throws
        // NumberFormatException on non-numeric text; for example, "2" (TYPE_MOBILE) selects
        // R.string.mobile_phone.
        switch (Integer.valueOf(arg0phoneType)) {
            case Contacts.PhonesColumns.TYPE_HOME:
                phoneLabel = activity.getString(R.string.home_phone);
                break;
            case Contacts.PhonesColumns.TYPE_MOBILE:
                phoneLabel = activity.getString(R.string.mobile_phone);
                break;
            case Contacts.PhonesColumns.TYPE_WORK:
                phoneLabel = activity.getString(R.string.work_phone);
                break;
            case Contacts.PhonesColumns.TYPE_FAX_WORK:
                phoneLabel = activity.getString(R.string.fax_work_phone);
                break;
            case Contacts.PhonesColumns.TYPE_FAX_HOME:
                phoneLabel = activity.getString(R.string.fax_home_phone);
                break;
            case Contacts.PhonesColumns.TYPE_PAGER:
                phoneLabel = activity.getString(R.string.pager_phone);
                break;

            // TYPE_OTHER and any code not listed above both end up with the other_phone string.
            case Contacts.PhonesColumns.TYPE_OTHER:
                phoneLabel = activity.getString(R.string.other_phone);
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
    private CharSequence emailLabel(String arg0emailType) {
        CharSequence emailLabel = null;

        // Only home, work and other are told apart, and any other parsed code falls to other_email
        // through the default branch.
        switch (Integer.valueOf(arg0emailType)) {
            case Contacts.ContactMethodsColumns.TYPE_HOME:
                emailLabel = activity.getString(R.string.home_email);
                break;
            case Contacts.ContactMethodsColumns.TYPE_WORK:
                emailLabel = activity.getString(R.string.work_email);
                break;
            case Contacts.ContactMethodsColumns.TYPE_OTHER:
                emailLabel = activity.getString(R.string.other_email);
                break;
            default:
                emailLabel = activity.getString(R.string.other_email);
        }

        return emailLabel;
    }

    @Override
    public Intent createIntent() {
        // Picking from People.CONTENT_URI yields a People row URI, the form the query methods
        // below expect as contactUri. They query that URI directly and append the Phones or
        // ContactMethods directory to it.
        return new Intent(Intent.ACTION_PICK, Contacts.People.CONTENT_URI);
    }

    @Override
    public Uri getContactUri(Long id) {
        // For example, id 42 gives People.CONTENT_URI with /42 appended. A null id fails when it
        // is unboxed to long.
        return ContentUris.withAppendedId(Contacts.People.CONTENT_URI, id);
    }

    @Override
    public VVMGreetingContact getGreetingContact(ContentResolver contentResolver, Uri contactUri) {
        // Three separate queries on the same contact fill the result: the name, then the id, then
        // one phone number. A field is left unset when its query finds no row.
        VVMGreetingContact greetingContact = new VVMGreetingContact();
        Cursor c;

        // Name

        c = contentResolver.query(contactUri, new String[]{Contacts.People.DISPLAY_NAME}, null, null, null);
        try {
            if (c.moveToFirst()) {
                greetingContact.setName(c.getString(0));
            }

        } finally {
            c.close();
        }

        // ID

        c = contentResolver.query(contactUri, new String[]{Contacts.People._ID}, null, null, null);
        try {
            if (c.moveToFirst()) {
                // The _ID column is read as a string and then parsed, so a non-numeric value would
                // throw NumberFormatException.
                greetingContact.setId(Long.valueOf(c.getString(0)).longValue());
            }

        } finally {
            c.close();
        }

        // Phone
        c = contentResolver.query(Uri.withAppendedPath(contactUri, Contacts.People.Phones.CONTENT_DIRECTORY),
                new String[]{Contacts.Phones.NUMBER}, null, null, null);

        try {
            if (c.moveToFirst()) {
                // Only the first row of the Phones sub-directory is added, so a contact with
                // several numbers gives just one, in the provider's default order.
                greetingContact.addPhoneNumber(c.getString(0));
            }

        } finally {
            c.close();
        }

        return greetingContact;
    }

    @Override
    public CallerInfo[] searchContacts(ContentResolver contentResolver, String query) {
        // No lookup is done at this API level, and null is returned rather than an empty array.
        return null;
    }

    @Override
    public String[] getPhoneNumbers(ContentResolver contentResolver, Uri contactUri) {
        // Stays null only when the query returns no cursor. Otherwise the method returns an array,
        // which is empty when no row passes the filter below.
        String[] phoneNumbers = null;
        String phoneNumber = null;
        String phoneType = null;
        String phoneLabel = null;

        // Phones
        ArrayList<String> arrPhones = new ArrayList<String>();

        Cursor c = contentResolver.query(Uri.withAppendedPath(contactUri, Contacts.People.Phones.CONTENT_DIRECTORY),
                new String[]{Contacts.Phones.NUMBER,// =0
                        Contacts.Phones.TYPE, // =1
                        Contacts.Phones.LABEL},// =2
                null, null, null);

        if (c != null) {
            while (c.moveToNext()) {
                phoneNumber = c.getString(c.getColumnIndexOrThrow(Contacts.Phones.NUMBER));
                phoneType = c.getString(c.getColumnIndexOrThrow(Contacts.Phones.TYPE));
                phoneLabel = c.getString(c.getColumnIndexOrThrow(Contacts.Phones.LABEL));

                // Rows whose number is null or the literal text "null" are skipped entirely.
                if ((phoneNumber != null) && (!phoneNumber.equals("null"))) {
                    if ((phoneType != null) && (!phoneType.equals("null"))) {
                        // Type 0 is the custom type, so the row's own LABEL is shown. For example,
                        // number 0123 with label Gym gives "0123 (Gym)", and a null label leaves
                        // the bare number.
                        if (Integer.valueOf(phoneType).intValue() == 0) {
                            if (phoneLabel != null) {

                                arrPhones.add(new StringBuilder(String.valueOf(phoneNumber)).append(" (")
                                        .append(phoneLabel).append(")").toString());
                            } else {

                                arrPhones.add(phoneNumber);
                            }
                        } else {
                            // Any other type is labelled from resources. For example, type 1 gives
                            // "0123 (" + home_phone text + ")", and codes not handled in
                            // phoneLabel get the other_phone text.
                            arrPhones.add(new StringBuilder(String.valueOf(phoneNumber)).append(" (")
                                    .append(phoneLabel(phoneType)).append(")").toString());
                        }
                    } else {
                        // A row with a number but a null or "null" type is kept as the plain
                        // number.
                        arrPhones.add(phoneNumber);
                    }
                }
            }

            c.close();

            // The list is copied in cursor order, and duplicate strings are kept.
            phoneNumbers = new String[arrPhones.size()];
            for (int i = 0; i < arrPhones.size(); i++) {
                phoneNumbers[i] = arrPhones.get(i);
            }
        }
        return phoneNumbers;
    }

    @Override
    public String getDisplayName(ContentResolver contentResolver, Uri contactUri) {
        Cursor c = contentResolver.query(contactUri, new String[]{Contacts.People.DISPLAY_NAME}, null, null, null);
        try {
            // An empty string, not null, comes back when the contact row is missing.
            return c.moveToFirst() ? c.getString(0) : "";
        } finally {
            c.close();
        }
    }

    @Override
    public String[] getEmails(ContentResolver contentResolver, Uri contactUri) {
        // The result holds the contact's phone numbers first, built exactly as in getPhoneNumbers,
        // followed by its email addresses. Unlike getPhoneNumbers, the method returns an array
        // even when a query gives no cursor.
        String[] emails = null;
        String phoneNumber = null;
        String phoneType = null;
        String phoneLabel = null;
        String emailData = null;
        String emailLabel = null;
        String emailType = null;
        // Phones
        ArrayList<String> arrEmails = new ArrayList<String>();

        // This phone pass repeats getPhoneNumbers row for row, filling the same list that the
        // email pass appends to.
        Cursor c = contentResolver.query(Uri.withAppendedPath(contactUri, Contacts.People.Phones.CONTENT_DIRECTORY),
                new String[]{Contacts.Phones.NUMBER,// =0
                        Contacts.Phones.TYPE, // =1
                        Contacts.Phones.LABEL},// =2
                null, null, null);

        if (c != null) {
            while (c.moveToNext()) {
                phoneNumber = c.getString(c.getColumnIndexOrThrow(Contacts.Phones.NUMBER));
                phoneType = c.getString(c.getColumnIndexOrThrow(Contacts.Phones.TYPE));
                phoneLabel = c.getString(c.getColumnIndexOrThrow(Contacts.Phones.LABEL));

                if ((phoneNumber != null) && (!phoneNumber.equals("null"))) {
                    if ((phoneType != null) && (!phoneType.equals("null"))) {
                        if (Integer.valueOf(phoneType).intValue() == 0) {
                            if (phoneLabel != null) {

                                arrEmails.add(new StringBuilder(String.valueOf(phoneNumber)).append(" (")
                                        .append(phoneLabel).append(")").toString());
                            } else {

                                arrEmails.add(phoneNumber);
                            }
                        } else {
                            arrEmails.add(new StringBuilder(String.valueOf(phoneNumber)).append(" (")
                                    .append(phoneLabel(phoneType)).append(")").toString());
                        }
                    } else {
                        arrEmails.add(phoneNumber);
                    }
                }
            }

            c.close();
        }
        // Emails
        c = contentResolver.query(Uri.withAppendedPath(contactUri, Contacts.People.ContactMethods.CONTENT_DIRECTORY),
                new String[]{Contacts.ContactMethods.DATA, Contacts.ContactMethods.TYPE,
                        Contacts.ContactMethods.LABEL}, Contacts.ContactMethods.KIND + "="
                        + Contacts.KIND_EMAIL, null, null);

        // Email rows come from ContactMethods filtered to KIND_EMAIL. A null cursor simply skips
        // this part, leaving only the phone entries.
        if (c != null) {
            while (c.moveToNext()) {
                emailData = c.getString(c.getColumnIndexOrThrow(Contacts.ContactMethods.DATA));
                emailType = c.getString(c.getColumnIndexOrThrow(Contacts.ContactMethods.TYPE));
                emailLabel = c.getString(c.getColumnIndexOrThrow(Contacts.ContactMethods.LABEL));

                if ((emailData != null) && (!emailData.equals("null"))) {
                    if ((emailType != null) && (!emailType.equals("null"))) {
                        // As with phones, type 0 uses the row's own label and other types go
                        // through emailLabel. For example, data D with the work type becomes "D ("
                        // + work_email text + ")".
                        if (Integer.valueOf(emailType).intValue() == 0) {
                            if (emailLabel != null) {
                                arrEmails.add(new StringBuilder(String.valueOf(emailData)).append(" (")
                                        .append(emailLabel).append(")").toString());
                            } else {
                                arrEmails.add(emailData);
                            }
                        } else {
                            arrEmails.add(new StringBuilder(String.valueOf(emailData)).append(" (")
                                    .append(emailLabel(emailType)).append(")").toString());
                        }
                    } else {
                        arrEmails.add(emailData);
                    }
                }

            }
            c.close();
        }

        // The array keeps list order, phones then emails, with duplicates included. It is empty
        // when neither query produced a row.
        emails = new String[arrEmails.size()];
        for (int i = 0; i < arrEmails.size(); i++) {
            emails[i] = arrEmails.get(i);
        }

        return emails;
    }
}
