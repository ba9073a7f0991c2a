/*
 * Loads contacts for keys the cache has queued, on its own background thread, and writes the
 * results back into the cache. enqueue creates a Handler on this thread's looper the first time,
 * then posts message 0. handleMessage takes the pending keys from the cache and fetches all of
 * them in one call to the activity's phone provider. It stores each contact found, stores null for
 * each key not found, and then posts message 2 to the cache's handler. start() must be called
 * before the first enqueue, because getLooper() returns null for a thread that is not alive.
 */
package com.welvelia.android.contacts.store;

import android.content.ContentResolver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.welvelia.android.contacts.activity.SFRContactsActivity;
import com.welvelia.android.contacts.api_compatibility.contacts.Contact;
import com.welvelia.android.contacts.api_compatibility.contacts.PersonContact;
import com.welvelia.android.contacts.log.DebugLog;

import java.util.ArrayList;

final class ContactInfoLoader extends HandlerThread implements Handler.Callback {

    private Handler handler;
    final ContactCache cache;
    private final ContentResolver resolver;
    private final StringBuilder builder = new StringBuilder();
    private final ArrayList pendingKeys = new ArrayList();

    public ContactInfoLoader(ContactCache cache, ContentResolver resolver) {
        super("ContactInfoLoader");
        this.cache = cache;
        this.resolver = resolver;
    }

    public final void enqueue() {
        if (this.handler == null) {
            // The handler runs handleMessage on this thread, so the provider query happens off the
            // caller's thread.
            this.handler = new Handler(getLooper(), this);
        }

        this.handler.sendEmptyMessage(0);
    }

    @Override
    public final boolean handleMessage(Message msg) {
        this.cache.collectPendingKeys(this.pendingKeys);
        int i;
        if (this.pendingKeys.size() != 0) {
            ArrayList ids = new ArrayList();
            ArrayList types = new ArrayList();

            // Keys are "<id>_person" or "<id>_group"
            for (i = 0; i < this.pendingKeys.size(); ++i) {
                String key = (String)this.pendingKeys.get(i);
                String[] parts = key.split("_");

                // A key such as "42_person" gives id 42 and type 0, and "42_group" gives 1. Any
                // other suffix also gives 1. A key with no underscore makes parts[1] throw.
                ids.add(Long.valueOf(Long.parseLong(parts[0])));
                types.add(Integer.valueOf(parts[1].equals("person") ? 0 : 1));
            }

            ArrayList list = ((SFRContactsActivity)this.cache.context).getPhoneProvider().getContacts(this.cache.context, ids, types);

            for (i = 0; i < list.size(); ++i) {
                Contact c = (Contact)list.get(i);
                // The key is rebuilt from the contact's id and class. It has to match the queued
                // key exactly, or the remove below leaves the key in the list.
                String type = (c instanceof PersonContact) ? "_person" : "_group";

                this.cache.putContact(c.getId() + type, c);
                this.pendingKeys.remove(c.getId() + type);
            }

            // Keys left over were not found: drop them from the cache
            int size = this.pendingKeys.size();
            for (i = 0; i < size; ++i) {
                if (DebugLog.isDebugEnabled())
                    DebugLog.flush();

                // Keys still in the list were not returned by the provider, so null is stored for
                // them.
                this.cache.putContact((String)this.pendingKeys.get(i), null);
            }

        }

        // Message 2 is sent once per batch, including when no keys were pending.
        this.cache.handler.sendEmptyMessage(2);
        return true;
    }
}
