/*
 * Defers SFRVVMMain.sendContacts for a list captured at construction, so the call can be posted as
 * a Runnable and run later.
 */
package com.welvelia.android.sbtvvm.activity;

import java.util.ArrayList;

final class ContactListRefresher implements Runnable {
    final SFRVVMMain activity;
    private final ArrayList list;

    ContactListRefresher(SFRVVMMain activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public final void run() {
        this.activity.sendContacts(this.list);
    }
}
