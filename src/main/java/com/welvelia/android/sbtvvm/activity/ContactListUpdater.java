/*
 * Defers SFRVVMMain.attachContacts for a list captured at construction, so the call can be posted
 * as a Runnable and run later.
 */
package com.welvelia.android.sbtvvm.activity;

import java.util.ArrayList;

final class ContactListUpdater implements Runnable {
    final SFRVVMMain activity;
    private final ArrayList list;

    ContactListUpdater(SFRVVMMain activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public final void run() {
        this.activity.attachContacts(this.list);
    }
}
