/*
 * Handles the continue button of the activation warning shown by GreetingEditClickListener: it
 * builds the same UPDATE bundle holding the greeting and navigates to the parameters route before
 * closing the dialog.
 */
package com.welvelia.android.sbtvvm.view;

import android.os.Bundle;
import android.view.View;

import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;
import com.welvelia.vvm.data.model.GreetingMedia;

final class GreetingUpdateConfirmListener implements View.OnClickListener {

    final GreetingEditClickListener parent;

    private final GreetingMedia greeting;

    private final CustomDialog dialog;

    GreetingUpdateConfirmListener(GreetingEditClickListener parent, GreetingMedia greeting,
                                  CustomDialog dialog) {
        this.parent = parent;
        this.greeting = greeting;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("mode", GreetingMode.UPDATE.name());
        bundle.putSerializable("greeting", this.greeting);
        final VVMApplication app = (VVMApplication) ((SFRVVMMain) parent.view.context)
                .getApplication();
        // Navigation is requested before dismiss, so the dialog closes only after the route
        // request has been made.
        app.navigate("/ri/parameters", bundle);
        dialog.dismiss();
    }
}
