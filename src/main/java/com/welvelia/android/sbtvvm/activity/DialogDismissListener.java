/*
 * Click listener that dismisses the CustomDialog it was built with, so a dialog button can close
 * its own dialog.
 */
package com.welvelia.android.sbtvvm.activity;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

final class DialogDismissListener implements View.OnClickListener {
    final SFRVVMMain activity;
    private final CustomDialog dialog;

    DialogDismissListener(SFRVVMMain activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
