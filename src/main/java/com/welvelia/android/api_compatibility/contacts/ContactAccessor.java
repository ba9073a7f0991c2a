/*
 * Abstract gateway to the contacts provider whose concrete subclass is chosen by SDK level and
 * loaded by class name through reflection. create builds the instance and stores the activity,
 * which subclasses then read. The abstract methods cover searching contacts, reading numbers,
 * emails and display names, building a contact URI from a greeting-contact id, and building a
 * greeting contact from a contact URI.
 */
package com.welvelia.android.api_compatibility.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.welvelia.android.api_compatibility.ApiLevel;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.vvm.data.model.VVMGreetingContact;

public abstract class ContactAccessor {

    public static final int SDK_VERSION = ApiLevel.getSdkLevel();
    public static final boolean IS_SDK5 = (SDK_VERSION >= 5);

    /**
     * Set once by create, right after the reflective construction.
     */
    protected SFRVVMMain activity;

    /**
     * Creates the accessor implementation matching the SDK level
     *
     * @param theActivity
     *            must be a SFRVVMMain
     */
    public static ContactAccessor create(final Context theActivity) {

        String className;
        // Build.VERSION.SDK is a string and is parsed here; levels below 5 pick the Sdk3_4 class
        // and every other level picks Sdk5.
        if (Integer.parseInt(Build.VERSION.SDK) < 5) {
            className = "com.welvelia.android.api_compatibility.contacts.ContactAccessorSdk3_4";
        } else {
            className = "com.welvelia.android.api_compatibility.contacts.ContactAccessorSdk5";
        }

        // Any failure here, including a missing class, a class that is not a ContactAccessor, no
        // usable no-arg constructor, or a context that is not the activity type cast below, is
        // rethrown as IllegalStateException.
        try {
            ContactAccessor result = Class.forName(className).asSubclass(ContactAccessor.class).newInstance();
            result.setActivity((SFRVVMMain) theActivity);
            return result;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void setActivity(final SFRVVMMain activity) {
        this.activity = activity;
    }

    public abstract Intent createIntent();

    public abstract CallerInfo[] searchContacts(ContentResolver contentResolver, String aFilter);

    public abstract String[] getPhoneNumbers(ContentResolver contentResolver, Uri aContactUri);

    public abstract String[] getEmails(ContentResolver contentResolver, Uri aContactUri);

    public abstract String getDisplayName(ContentResolver contentResolver, Uri aContactUri);

    public abstract Uri getContactUri(Long greetingContactId);

    public abstract VVMGreetingContact getGreetingContact(ContentResolver leResolver, Uri currentContactUri);

}
