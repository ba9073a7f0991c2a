/*
 * Serves as the no button of the delete prompt for personalized greetings whose category is not
 * unconditional; it only dismisses the dialog and leaves the greeting as it was.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

final class DeleteUnconditionalCancelListener implements View.OnClickListener {

    final GreetingDeleteLongClickListener parent;

    private final CustomDialog dialog;

    DeleteUnconditionalCancelListener(GreetingDeleteLongClickListener parent, CustomDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
