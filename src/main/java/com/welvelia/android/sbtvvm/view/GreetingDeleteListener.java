/*
 * Deletes a personalized greeting whose category is not unconditional once the user confirms. It
 * records the user action, marks the greeting with a DELETE sync status, saves it and clears the
 * repository's archived flag; unlike the unconditional path, no other greeting is activated.
 */
package com.welvelia.android.sbtvvm.view;

import android.util.Log;
import android.view.View;

import com.welvelia.android.sbtvvm.SessionLogger;
import com.welvelia.android.sbtvvm.activity.MainActivityException;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.SyncAction;
import com.welvelia.vvm.data.model.SyncStatus;
import com.welvelia.vvm.data.model.VoicemailRepository;

final class GreetingDeleteListener implements View.OnClickListener {

    final GreetingDeleteLongClickListener parent;

    private final GreetingMedia greeting;

    private final CustomDialog dialog;

    GreetingDeleteListener(GreetingDeleteLongClickListener parent, GreetingMedia greeting,
                           CustomDialog dialog) {
        this.parent = parent;
        this.greeting = greeting;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        GreetingMedia item = this.greeting;
        try {
            // The repository is reached through the main activity; if that lookup throws
            // MainActivityException, nothing is logged or saved.
            final VoicemailRepository repo = ((SFRVVMMain) parent.view.context)
                    .postDeferredCheck().getProfile();
            if (Logger.isDebugEnabled()) {
                String tag = SFRVVMGreetingView.logTag;
            }
            SessionLogger.addUserActionElement(((SFRVVMMain) parent.view.context).getApplication(), "delete_greeting_perso", null);
            item.setState(new SyncStatus(SyncAction.DELETE));
            repo.saveGreeting(item);
            repo.setArchived(false);
        } catch (MainActivityException exc) {
            if (Logger.isErrorEnabled()) {
                String tag = SFRVVMGreetingView.logTag;
                Log.e(tag, exc.getClass().getSimpleName(), exc);
            }
            // Returning here skips dismiss, so a failed deletion leaves the confirmation dialog on
            // screen.
            return;
        }

        dialog.dismiss();
    }
}
