/*
 * Shows a long themed toast confirming a greeting deletion; the greeting listener posts it to the
 * UI thread after a successful delete.
 */
package com.welvelia.android.sbtvvm;

import android.widget.Toast;

import com.welvelia.android.sbtvvm.enabler.theme.CustomToast;

final class DeleteOkToast implements Runnable {
    final GreetingListener owner;

    DeleteOkToast(GreetingListener listener) {
        owner = listener;
    }

    @Override
    public final void run() {
        CustomToast.createWithResource(owner.activity, R.string.delete_greeting_ok_txt, Toast.LENGTH_LONG).show();
    }
}
