/*
 * Runs the contact lookups against a content provider registered under the contacts authority. It
 * answers three query shapes with fixed rows and every other query with an empty cursor. One test
 * resolves a caller from a number, known and unknown. The other asks the suggestion adapter for
 * the typed text and checks how each row is turned into a string.
 */
package com.welvelia.android.api_compatibility.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Numbers are matched against the phone's contacts: a caller's name, a recipient's suggestions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactLookupTest {

    /** The phone's contacts: one contact, 42 "Alice Martin", mobile 0612345678, one e-mail. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The cursor takes its columns from the caller's projection, and MatrixCursor.addRow
         * throws IllegalArgumentException when a row's length differs from the column count. So
         * each row below fixes how many columns the lookup code must ask for.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            // Only a phone lookup whose last path segment is exactly the known number matches, so
            // any other number gets an empty cursor.
            if (uri.getPath().startsWith("/phone_lookup/") && uri.getLastPathSegment().equals("0612345678")) {
                c.addRow(new Object[] {42L, "Alice Martin", Phone.TYPE_MOBILE, null, "06 12 34 56 78"});
            } else if (uri.getPath().equals("/data/phones/filter/ali")) {
                c.addRow(new Object[] {9L, 42L, "0033612345678", Phone.TYPE_MOBILE, "Alice Martin", null});
                c.addRow(new Object[] {10L, 43L, "0612000000", Phone.TYPE_HOME, " ", null});
            } else if (uri.getPath().equals("/data") && selection.startsWith("contact_id=42 ")) {
                // The e-mail row comes back only for a /data query whose selection starts with
                // contact id 42 followed by a space. It can therefore be found only once the
                // caller's contact id is known.
                c.addRow(new Object[] {7L, "alice@example.org"});
            }
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aKnownNumberGivesTheContactAndAnUnknownOneNothing() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Application context = RuntimeEnvironment.getApplication();

        CallerInfo info = CallerInfo.lookupByNumber(context, "0612345678");
        assertEquals("Alice Martin", info.name);
        assertEquals(42L, info.contactId);
        assertEquals("06 12 34 56 78", info.number);
        assertEquals(Phone.TYPE_MOBILE, info.phoneType);
        assertEquals("Mobile", info.phoneLabel);
        assertEquals("alice@example.org", info.email);

        // An empty cursor must still yield an object, with no name and a contact id of 0, not a
        // null result.
        CallerInfo unknown = CallerInfo.lookupByNumber(context, "0700000000");
        assertNull(unknown.name);
        assertEquals(0L, unknown.contactId);
    }

    @Test
    public void typedTextSuggestsContactsAsNameAndNumber() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Application context = RuntimeEnvironment.getApplication();

        CallerNameCursorAdapter adapter = ContactListAdapterFactory.get(context).createAdapter(context);
        Cursor suggestions = adapter.runQueryOnBackgroundThread("ali");
        suggestions.moveToFirst();
        // The stored number starts with 00 and a country code, and the expected text shows it with
        // + instead, in brackets after the name. The next row has a blank name, and the test
        // expects only its number.
        assertEquals("Alice Martin (+33612345678)", adapter.convertToString(suggestions));
        suggestions.moveToNext();
        assertEquals("0612000000", adapter.convertToString(suggestions));
    }
}
