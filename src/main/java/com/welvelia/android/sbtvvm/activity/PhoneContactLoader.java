/*
 * Converts ContactDataType entries into VVMGreetingContact objects off the main thread and keeps
 * phone entries only. On the UI thread it passes them as an array to the activity's main view
 * through setPickedContacts.
 */
package com.welvelia.android.sbtvvm.activity;

import android.os.AsyncTask;

import com.welvelia.android.contacts.api_compatibility.contacts.ContactDataType;
import com.welvelia.android.contacts.api_compatibility.contacts.ContactKind;
import com.welvelia.vvm.data.model.VVMGreetingContact;

import java.util.ArrayList;

final class PhoneContactLoader extends AsyncTask {
    final SFRVVMMain activity;

    @Override
    protected final Object doInBackground(Object... params) {
        ArrayList list = new ArrayList();
        // If params is null or its first argument is not an ArrayList, the result is an empty list
        // and the main view gets a zero-length array.
        if (params != null) {
            Object first = params[0];
            if (first instanceof ArrayList) {
                Object[] items = ((ArrayList) first).toArray();
                for (int i = 0; i < items.length; i++) {
                    // Each element must be a ContactDataType, or this cast throws.
                    ContactDataType type = (ContactDataType) items[i];
                    VVMGreetingContact contact = new VVMGreetingContact();
                    contact.setName(type.getDisplayName());
                    // Only phone contacts are kept
                    if (type.getKind().equals(ContactKind.PHONE)) {
                        contact.addPhoneNumber(type.getValue());
                        // For example, entries of kinds phone, email and phone give two contacts.
                        list.add(contact);
                    } else {
                        type.getKind().equals(ContactKind.EMAIL);
                    }
                }
                return list;
            }
        }
        return list;
    }

    PhoneContactLoader(SFRVVMMain activity) {
        this.activity = activity;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        ArrayList list = (ArrayList) obj;
        VVMGreetingContact[] contacts = new VVMGreetingContact[list.size()];
        for (int i = 0; i < list.size(); i++) {
            contacts[i] = (VVMGreetingContact) list.get(i);
        }
        this.activity.mMainView.setPickedContacts(contacts);
    }
}
