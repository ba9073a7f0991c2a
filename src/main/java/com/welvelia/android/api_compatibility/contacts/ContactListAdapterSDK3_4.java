package com.welvelia.android.api_compatibility.contacts;

import android.content.Context;

/**
 * Contact list adapter factory for API levels 3 and 4.
 */
public class ContactListAdapterSDK3_4 extends ContactListAdapterFactory {

    @Override
    public CallerNameCursorAdapter createAdapter(Context context) {
        // Each call returns a new LegacyContactCursorAdapter bound to this factory and the given
        // context.
        return new LegacyContactCursorAdapter(this, context, null);
    }

}
