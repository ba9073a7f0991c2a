/*
 * Lazily creates one process-wide factory for contact-list adapters. On the first call it loads
 * the SDK 3–4 or SDK 5 subclass by name, and every later call returns that stored instance.
 * Subclasses build the adapter, and onContactChanged is an empty hook they may override.
 */
package com.welvelia.android.api_compatibility.contacts;

import android.content.Context;
import android.os.Build;

import com.welvelia.vvm.data.model.VVMGreetingContact;

public abstract class ContactListAdapterFactory {

    protected static final String TAG = ContactListAdapterFactory.class.getSimpleName();

    public static ContactListAdapterFactory get(Context context) {

        if (instance == null) {

            String className;
            // The SDK string is parsed; levels below 5 select the SDK3_4 class, and every other
            // level selects SDK5.
            if (Integer.parseInt(Build.VERSION.SDK) < 5) {
                className = "com.welvelia.android.api_compatibility.contacts.ContactListAdapterSDK3_4";
            } else {
                className = "com.welvelia.android.api_compatibility.contacts.ContactListAdapterSDK5";
            }

            try {
                instance = (ContactListAdapterFactory) Class.forName(className)
                        .asSubclass(ContactListAdapterFactory.class).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        return instance;
    }
    private static ContactListAdapterFactory instance = null;

    public abstract CallerNameCursorAdapter createAdapter(Context activity);

    public void onContactChanged(VVMGreetingContact leFavoris) {
    }

}
