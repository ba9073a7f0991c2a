/*
 * Closes the refusal dialog shown on a long press over a greeting whose type is not personalized;
 * the click only dismisses it, and nothing is deleted.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

final class DeleteGreetingOkListener implements View.OnClickListener {

    final GreetingDeleteLongClickListener parent;

    private final CustomDialog dialog;

    DeleteGreetingOkListener(GreetingDeleteLongClickListener parent, CustomDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
