/*
 * Shows a long toast after a greeting that is not personalised is created or updated. A single
 * formatted resource string is filled with the greeting noun, the label and a verb chosen by the
 * creation flag.
 */
package com.welvelia.android.sbtvvm;

import android.widget.Toast;

import com.welvelia.android.sbtvvm.enabler.theme.CustomToast;

final class GreetingUpdatedToast implements Runnable {
    final GreetingListener owner;
    private final boolean created;
    private final String label;

    GreetingUpdatedToast(GreetingListener listener, boolean isCreation, String greetingLabel) {
        owner = listener;
        created = isCreation;
        label = greetingLabel;
    }

    @Override
    public final void run() {
        // The creation flag alone decides which of the two verb resources fills the last
        // placeholder.
        String verb = created ? owner.activity.getString(R.string.enregistree) :
                owner.activity.getString(R.string.miseajour);
        String object = owner.activity.getString(R.string.greeting_instance);
        String msg =
                owner.activity.getString(R.string.update_default, object, label, verb);
        CustomToast.createWithText(owner.activity, msg, Toast.LENGTH_LONG).show();
    }
}
