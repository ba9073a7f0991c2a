/*
 * SDK 5 factory that returns a ContactsCursorAdapter with no initial cursor, passing itself as the
 * owner.
 */
package com.welvelia.android.api_compatibility.contacts;

import android.content.Context;

public class ContactListAdapterSDK5 extends ContactListAdapterFactory {

    @Override
    public CallerNameCursorAdapter createAdapter(Context context) {
        return new ContactsCursorAdapter(this, context, null);
    }

}
