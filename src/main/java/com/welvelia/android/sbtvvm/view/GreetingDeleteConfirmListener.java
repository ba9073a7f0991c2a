/*
 * Performs the confirmed deletion of an unconditional personalized greeting and, where possible,
 * activates a replacement. It marks the greeting with a DELETE sync status, saves it and clears
 * the archived flag on the repository obtained through the main activity. Then, if a finder was
 * supplied and it returns a greeting for the deleted one, that greeting is marked UPDATE, set
 * active and saved the same way. The dialog is dismissed only when no MainActivityException was
 * thrown.
 */
package com.welvelia.android.sbtvvm.view;

import android.util.Log;
import android.view.View;

import com.welvelia.android.sbtvvm.SessionLogger;
import com.welvelia.android.sbtvvm.UnconditionalGreetingFinder;
import com.welvelia.android.sbtvvm.activity.MainActivityException;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.SyncAction;
import com.welvelia.vvm.data.model.SyncStatus;
import com.welvelia.vvm.data.model.VoicemailRepository;

final class GreetingDeleteConfirmListener implements View.OnClickListener {

    final GreetingDeleteLongClickListener parent;

    private final GreetingMedia greeting;

    private final UnconditionalGreetingFinder selector;

    private final CustomDialog dialog;


    GreetingDeleteConfirmListener(GreetingDeleteLongClickListener parent, GreetingMedia greeting,
                                  UnconditionalGreetingFinder selector, CustomDialog dialog) {
        this.parent = parent;
        this.greeting = greeting;
        this.selector = selector;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        GreetingMedia item = this.greeting;
        try {
            final VoicemailRepository repo = ((SFRVVMMain) parent.view.context)
                    .postDeferredCheck().getProfile();
            if (Logger.isDebugEnabled()) {
                String tag = SFRVVMGreetingView.logTag;
            }
            SessionLogger.addUserActionElement(((SFRVVMMain) parent.view.context).getApplication(), "delete_greeting_perso", null);
            // The greeting is saved with a DELETE status rather than removed from the repository
            // here.
            item.setState(new SyncStatus(SyncAction.DELETE));
            repo.saveGreeting(item);
            repo.setArchived(false);
            if (selector != null) {
                // A null result means no replacement is activated and only the deletion is saved.
                final GreetingMedia announce = selector
                        .findPersonalizedGreeting(item);
                
                if (announce != null) {
                    if (Logger.isDebugEnabled()) {
                        String tag = SFRVVMGreetingView.logTag;
                        String message = "ACtivate the other greeting "
                                + announce;
                    }

                    announce.setState(new SyncStatus(
                            SyncAction.UPDATE));
                    announce.setActive(true);
                    // The replacement goes through saveGreetingWithFlag with false, unlike the
                    // plain saveGreeting used for the deleted item.
                    repo.saveGreetingWithFlag(announce, false);
                    repo.setArchived(false);
                }
            }
        } catch (MainActivityException exc) {
            if (Logger.isErrorEnabled()) {
                String tag = SFRVVMGreetingView.logTag;
                Log.e(tag, "Unable to delete greeting " + exc.getClass().getSimpleName(), exc);
            }
            // Returning here skips dismiss, so a failed deletion leaves the confirmation dialog
            // open.
            return;
        }
        dialog.dismiss();
    }
}
