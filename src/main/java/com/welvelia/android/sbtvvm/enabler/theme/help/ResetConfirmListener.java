/*
 * Confirm action of the reset dialog: it reaches the main activity through the reset listener's
 * builder, asks it to restart the app, and then dismisses the dialog.
 */
package com.welvelia.android.sbtvvm.enabler.theme.help;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

/**
 * Listener du bouton "Confirmer"
 */
final class ResetConfirmListener implements View.OnClickListener {
    final ResetPrefsClickListener owner;
    private final CustomDialog dialog;

    ResetConfirmListener(ResetPrefsClickListener owner, CustomDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        owner.owner.activity2.restartApp();
        dialog.dismiss();
    }
}
