/*
 * Closes the dialog shown when an active unconditional greeting cannot be deleted because more
 * than two exist; pressing OK only dismisses it, leaving the greeting unchanged.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

final class DeleteActivatedOkListener implements View.OnClickListener {

    final GreetingDeleteLongClickListener parent;

    private final CustomDialog dialog;

    DeleteActivatedOkListener(GreetingDeleteLongClickListener parent, CustomDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
