/*
 * Shows the contact-pick error message as a CustomToast over the activity when run, so the display
 * can be posted and shown later.
 */
package com.welvelia.android.sbtvvm.activity;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.enabler.theme.CustomToast;

final class ContactPickErrorToast implements Runnable {
    final SFRVVMMain activity;

    ContactPickErrorToast(SFRVVMMain activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        CustomToast.createWithResource(this.activity, R.string.contact_pick_error, 1).show();
    }
}
