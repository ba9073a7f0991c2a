/*
 * Cancel action of the reset confirmation dialog: a click only dismisses the dialog, so the app
 * keeps running and nothing is reset.
 */
package com.welvelia.android.sbtvvm.enabler.theme.help;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

/**
 * Listener du bouton Annuler
 */
final class ResetCancelListener implements View.OnClickListener {
    final ResetPrefsClickListener owner;
    private final CustomDialog dialog;

    ResetCancelListener(ResetPrefsClickListener owner, CustomDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }

}
