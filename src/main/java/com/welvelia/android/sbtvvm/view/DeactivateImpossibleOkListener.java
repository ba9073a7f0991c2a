/*
 * Closes the information dialog shown when a greeting's activation change is refused; the click
 * only dismisses the dialog, and the stored parent listener is not read here.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

final class DeactivateImpossibleOkListener implements View.OnClickListener {

    final GreetingActivationChangeListener parent;

    private final CustomDialog dialog;

    DeactivateImpossibleOkListener(GreetingActivationChangeListener parent, CustomDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
