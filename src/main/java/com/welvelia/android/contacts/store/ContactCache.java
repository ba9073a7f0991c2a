/*
 * Caches contact details per key and fills expanded row layouts with them. show either binds a
 * cached entry at once or records the layout as waiting and hands the key to a loader that is
 * started on the first miss. The loader side calls collectPendingKeys and putContact, so contacts
 * and waitingViews are both guarded by the contacts monitor. handleMessage runs on the thread
 * whose looper the handler was built on, binds every waiting layout whose key has arrived and
 * drops it from the waiting map.
 */
package com.welvelia.android.contacts.store;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welvelia.android.contacts.LayoutIds;
import com.welvelia.android.contacts.ViewIds;
import com.welvelia.android.contacts.api_compatibility.contacts.Contact;
import com.welvelia.android.contacts.api_compatibility.contacts.ContactGroup;
import com.welvelia.android.contacts.api_compatibility.contacts.Email;
import com.welvelia.android.contacts.api_compatibility.contacts.PersonContact;
import com.welvelia.android.contacts.api_compatibility.contacts.Phone;
import com.welvelia.android.contacts.view.EmailView;
import com.welvelia.android.contacts.view.GroupContentView;
import com.welvelia.android.contacts.view.PhoneView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Details of the expanded rows, kept by key "<id>_person" or "<id>_group". A key not yet known is
 * loaded by a ContactInfoLoader thread, and the row waiting for it is filled when the loader sends
 * message 2.
 */
public final class ContactCache implements Handler.Callback {

    final Context context;
    /**
     * Built without a looper argument, so it uses the looper of the thread that constructs the
     * cache, and handleMessage runs there.
     */
    final Handler handler = new Handler(this);
    private final LayoutInflater inflater;
    // Keys the loader found nothing for are kept with a null contact.
    private final HashMap contacts = new HashMap();
    /**
     * Maps a key to the one layout waiting for it; a second show for the same key replaces the
     * first layout, which is then never filled.
     */
    private final HashMap waitingViews = new HashMap();
    private ContactInfoLoader loader;

    public ContactCache(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public final void fillContactView(LinearLayout layout, long contactId, int type) {
        show(contactId + "_person", layout);
    }

    public final void fillGroupView(Contact group, LinearLayout layout) {
        show(group.getId() + "_group", layout);
    }

    private void show(String key, LinearLayout layout) {
        synchronized (this.contacts) {
            // A recycled row layout may still wait for its previous key, and removing it here
            // keeps a late load from filling this row with the wrong contact; this also keeps each
            // layout in the map at most once.
            this.waitingViews.values().remove(layout);
            // containsKey rather than get, because a stored null marks a key already loaded with
            // no contact, which bind still handles.
            if (this.contacts.containsKey(key)) {
                bind(key, layout);
                return;
            }
            this.waitingViews.put(key, layout);
        }
        // The loader check and start happen outside the lock; enqueue runs on every miss,
        // including the first.
        if (this.loader == null) {
            this.loader = new ContactInfoLoader(this, this.context.getContentResolver());
            this.loader.start();
        }
        this.loader.enqueue();
    }

    final void collectPendingKeys(ArrayList keys) {
        // Cleared first, so the caller can reuse one list across calls.
        keys.clear();
        synchronized (this.contacts) {
            for (Iterator it = this.waitingViews.keySet().iterator(); it.hasNext();) {
                Object key = it.next();
                // Skips keys that were loaded but still wait because handleMessage has not run
                // yet.
                if (!this.contacts.containsKey(key)) {
                    keys.add(key);
                }
            }
        }
    }

    final void putContact(String key, Contact contact) {
        synchronized (this.contacts) {
            this.contacts.put(key, contact);
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        synchronized (this.contacts) {
            // Removing through the iterator lets entries be dropped mid-loop without a
            // ConcurrentModificationException.
            for (Iterator it = this.waitingViews.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                if (this.contacts.containsKey(entry.getKey())) {
                    bind((String) entry.getKey(), (LinearLayout) entry.getValue());
                    it.remove();
                }
            }
        }
        // The message counts as handled whatever its what value.
        return true;
    }

    /**
     * Callers hold the contacts lock. A group with a null contact leaves the layout as it is,
     * while a person with a null contact ends with an empty data layout.
     */
    private void bind(String key, LinearLayout layout) {
        Contact contact = (Contact) this.contacts.get(key);
        if (key.endsWith("_group")) {
            if (contact != null) {
                GroupContentView groupView = (GroupContentView) layout.findViewById(ViewIds.groupContentView);
                groupView.bind((ContactGroup) contact);
                groupView.setVisibility(View.VISIBLE);
                layout.findViewById(ViewIds.groupMembersLayout).setVisibility(View.GONE);
            }
            return;
        }
        LinearLayout content = (LinearLayout) layout.findViewById(ViewIds.personDataLayout);
        // Clears phone and email rows left by a contact previously shown in a recycled layout.
        content.removeAllViews();
        if (contact != null) {
            for (Iterator it = ((PersonContact) contact).getPhones().iterator(); it.hasNext();) {
                // Inflated with attachToRoot false so the parent's layout params apply, then added
                // explicitly.
                PhoneView phoneView = (PhoneView) this.inflater.inflate(LayoutIds.phoneData, content, false);
                phoneView.bind((Phone) it.next());
                content.addView(phoneView);
            }
            for (Iterator it = ((PersonContact) contact).getEmails().iterator(); it.hasNext();) {
                EmailView emailView = (EmailView) this.inflater.inflate(LayoutIds.emailData, content, false);
                emailView.bind((Email) it.next());
                content.addView(emailView);
            }
        }
    }
}
