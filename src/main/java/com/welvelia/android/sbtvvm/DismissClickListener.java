/*
 * Click handler for a dialog's positive button that only dismisses the dialog it was built with;
 * the stored owner is never read here.
 */
package com.welvelia.android.sbtvvm;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

final class DismissClickListener implements View.OnClickListener {
    final GreetingListener owner;
    private final CustomDialog alert;

    DismissClickListener(GreetingListener listener, CustomDialog dialog) {
        owner = listener;
        alert = dialog;
    }

    @Override
    public final void onClick(View view) {
        alert.dismiss();
    }
}
