/*
 * On each click of the reset-preferences button, builds a new confirmation dialog whose title and
 * warning come from string resources, wires its two buttons and shows it.
 */
package com.welvelia.android.sbtvvm.enabler.theme.help;

import android.view.View;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

/**
 * Listener du bouton Supprimer mes preferences
 */
final class ResetPrefsClickListener implements View.OnClickListener {
    final HelpScreenBuilder owner;

    ResetPrefsClickListener(HelpScreenBuilder owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        final CustomDialog dialog = new CustomDialog(owner.activity2, (byte) 0);

        dialog.setTitle(R.string.help_reinitialisation_header);
        dialog.setMessage(R.string.help_reinitialisation_warning);

        // The confirm label and the restart action go on the negative button; cancel, which only
        // dismisses the dialog, goes on the positive button.
        dialog.setNegativeButton(R.string.confirme_btn, new ResetConfirmListener(this, dialog));
        dialog.setPositiveButton(R.string.cancel_button, new ResetCancelListener(this, dialog));

        dialog.show();

    }

}
