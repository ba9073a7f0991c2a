/*
 * Converts ContactDataType entries into VVMGreetingContact objects off the main thread and passes
 * them to the activity's player view. doInBackground builds one contact per entry. onPostExecute,
 * which AsyncTask runs on the UI thread, copies the result into an array for addPickedContacts.
 */
package com.welvelia.android.sbtvvm.activity;

import android.os.AsyncTask;

import com.welvelia.android.contacts.api_compatibility.contacts.ContactDataType;
import com.welvelia.android.contacts.api_compatibility.contacts.ContactKind;
import com.welvelia.vvm.data.model.VVMGreetingContact;

import java.util.ArrayList;

final class PhoneAndEmailContactLoader extends AsyncTask {
    final SFRVVMMain activity;

    @Override
    protected final Object doInBackground(Object... params) {
        ArrayList list = new ArrayList();
        // If params is null or its first argument is not an ArrayList, the result is an empty list
        // and the player view gets a zero-length array.
        if (params != null) {
            Object first = params[0];
            if (first instanceof ArrayList) {
                Object[] items = ((ArrayList) first).toArray();
                for (int i = 0; i < items.length; i++) {
                    // Each element must be a ContactDataType, or this cast throws.
                    ContactDataType type = (ContactDataType) items[i];
                    VVMGreetingContact contact = new VVMGreetingContact();
                    contact.setName(type.getDisplayName());
                    if (type.getKind().equals(ContactKind.PHONE)) {
                        contact.addPhoneNumber(type.getValue());
                    } else if (type.getKind().equals(ContactKind.EMAIL)) {
                        contact.addEmail(type.getValue());
                    }
                    // Every entry yields a contact. A phone entry and an email entry give two
                    // contacts, and an entry of any other kind carries only its name.
                    list.add(contact);
                }
                return list;
            }
        }
        return list;
    }

    PhoneAndEmailContactLoader(SFRVVMMain activity) {
        this.activity = activity;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        ArrayList list = (ArrayList) obj;
        VVMGreetingContact[] contacts = new VVMGreetingContact[list.size()];
        for (int i = 0; i < list.size(); i++) {
            contacts[i] = (VVMGreetingContact) list.get(i);
        }
        this.activity.mPlayerView.addPickedContacts(contacts);
    }
}
