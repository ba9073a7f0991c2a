/*
 * Opens the greeting editor on a click by navigating to the parameters route with mode UPDATE and
 * the greeting in a bundle. An active greeting is opened at once. An inactive one whose own type
 * and the unconditional greeting's type are both non-personalized first shows a warning dialog,
 * and GreetingUpdateConfirmListener navigates when it is accepted.
 */
package com.welvelia.android.sbtvvm.view;

import android.os.Bundle;
import android.view.View;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.SessionLogger;
import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.GreetingType;

final class GreetingEditClickListener implements View.OnClickListener {

    final SFRVVMGreetingView view;

    private final GreetingMedia greeting;

    GreetingEditClickListener(SFRVVMGreetingView view, GreetingMedia greeting) {
        this.view = view;
        this.greeting = greeting;
    }

    @Override
    public final void onClick(View v) {
        // The user action is logged on every click, before any branch, even when only the warning
        // dialog follows.
        SessionLogger.addUserActionElement(((SFRVVMMain) view.context).getApplication(),"update_greeting_perso", null);
        if (view.greeting.isActive()) {
            Bundle bundle = new Bundle();
            bundle.putString("mode", GreetingMode.UPDATE.name());
            bundle.putSerializable("greeting", this.greeting);
            final VVMApplication app = (VVMApplication) ((SFRVVMMain) view.context)
                    .getApplication();
            app.navigate("/ri/parameters", bundle);
        } else {
            // Both tests must hold: if either the clicked greeting or the one returned by
            // findUnconditionalGreeting is personalized, the editor opens directly.
            if ((view.greeting.getType() != GreetingType.PERSONALIZED)
                    && (view.findUnconditionalGreeting().getType() != GreetingType.PERSONALIZED)) {
                if (Logger.isDebugEnabled()) {
                    String tag = SFRVVMGreetingView.logTag;
                }
                CustomDialog dialog = new CustomDialog(view.context, (byte) 0);
                dialog.setTitle(R.string.information_title);
                dialog.setMessage(R.string.warning_greeting_activation);
                dialog.setPositiveButton(R.string.continue_btn, new GreetingUpdateConfirmListener(this, this.greeting, dialog));
                dialog.show();
            } else {
                // Same bundle as the active case; the keys mode and greeting are what the
                // parameters route receives.
                Bundle bundle = new Bundle();
                bundle.putString("mode", GreetingMode.UPDATE.name());
                bundle.putSerializable("greeting", this.greeting);
                final VVMApplication app = (VVMApplication) ((SFRVVMMain) view.context)
                        .getApplication();
                app.navigate("/ri/parameters", bundle);
            }
        }
    }
}
