/*
 * Backs the ContactsContract authority with an in-memory SQLite database for Robolectric tests.
 * install() registers it, and tests then fill it through addContact and addGroup, which write a
 * contacts row plus data rows told apart by mimetype. query maps the URI path to a table and
 * limits the phones and emails paths to their mimetype. Writes through the provider interface are
 * refused, so only these helpers add rows.
 */
package com.welvelia.android.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import org.robolectric.Robolectric;

/**
 * The phone's contacts for a test: an in-memory database behind the ContactsContract URIs the
 * picker queries (contacts, data, data/phones, data/emails, groups).
 */
public class TestContactsProvider extends ContentProvider {
    /**
     * Created in onCreate; the helpers and query all use it.
     */
    SQLiteDatabase db;

    public static TestContactsProvider install() {
        return Robolectric.setupContentProvider(TestContactsProvider.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A null cursor factory; create gives a database that lives only in memory.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, has_phone_number INTEGER)");
        // data1 holds the value, data2 its type, and display_name is copied in so data rows can be
        // read without a join.
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT,"
                + " data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, display_name TEXT)");
        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY, title TEXT, system_id TEXT)");
        return true;
    }

    public long addContact(String name, String phone, String email) {
        ContentValues c = new ContentValues();
        c.put("display_name", name);
        // Stored as 1 or 0.
        c.put("has_phone_number", phone != null ? 1 : 0);
        long id = db.insert("contacts", null, c);
        // For example, ("Bob Durand", "0611223344", null) writes one contacts row with
        // has_phone_number 1 and one phone data row typed mobile, and no email row.
        if (phone != null) addData(id, name, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, phone, "" + CommonDataKinds.Phone.TYPE_MOBILE);
        if (email != null) addData(id, name, CommonDataKinds.Email.CONTENT_ITEM_TYPE, email, "" + CommonDataKinds.Email.TYPE_HOME);
        return id;
    }

    /**
     * Each member must be the id of a contact already added, since its name is read from the
     * contacts table.
     */
    public long addGroup(String title, long... members) {
        ContentValues g = new ContentValues();
        g.put("title", title);
        long id = db.insert("groups", null, g);
        for (long member : members) {
            Cursor c = db.rawQuery("SELECT display_name FROM contacts WHERE _id = ?", new String[] {"" + member});
            c.moveToFirst();
            // A group membership row keeps the group's id as text in data1.
            addData(member, c.getString(0), CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, "" + id, null);
            c.close();
        }
        return id;
    }

    private void addData(long contactId, String name, String mimeType, String data1, String data2) {
        ContentValues d = new ContentValues();
        d.put("contact_id", contactId);
        d.put("display_name", name);
        d.put("mimetype", mimeType);
        d.put("data1", data1);
        d.put("data2", data2);
        db.insert("data", null, d);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String path = uri.getPath();
        // Any path under /data reads the data table; otherwise the first segment names the table,
        // so /contacts and /groups map to the tables of the same names.
        qb.setTables(path.startsWith("/data") ? "data" : uri.getPathSegments().get(0));
        // SQLiteQueryBuilder joins this condition with the caller's selection by AND.
        if (path.equals("/data/phones")) qb.appendWhere("mimetype = '" + CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'");
        if (path.equals("/data/emails")) qb.appendWhere("mimetype = '" + CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'");
        return qb.query(db, projection, selection, args, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writing through the provider is refused; rows come only from the helpers.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }
}
