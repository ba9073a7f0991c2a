/*
 * Handles the yes button of the delete confirmation that DeleteClickListener shows for a greeting
 * whose category is not UNCONDITIONAL. It builds the greeting from the owning view and shows the
 * owner's record dialog. It then marks the greeting with a DELETE sync status and saves it through
 * the profile repository. Last, it dismisses the confirmation dialog. A MainActivityException is
 * only logged, and the dialog is dismissed in every case.
 */
package com.welvelia.android.sbtvvm.view;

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

/**
 * The delete record confirm yes listener.
 *
 */
final class DeleteYesListener implements View.OnClickListener {
	/**
	 * The enclosing instance.
	 */
	final DeleteClickListener owner;
	
	/**
	 * The dialog to close.
	 */
	private final CustomDialog dialog;
	
	/**
	 * Constructor.
	 * 
	 * @param owner the enclosing instance.
	 * @param dialog the dialog to close.
	 */
	DeleteYesListener(DeleteClickListener owner, CustomDialog dialog) {
	    this.owner = owner;
	    this.dialog = dialog;
	}
	/* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        GreetingMedia greeting = owner.owner.buildGreeting();
        try {
            // The record dialog is created on first use only, so later deletions reuse the same
            // one.
            if (owner.owner.recordDialog == null) {
                owner.owner.createRecordDialog();
            }
            owner.owner.recordDialog.show();
            
        	// Both casts assume the view's context is an SFRVVMMain. If postDeferredCheck throws,
        	// the save is skipped but the dismiss below still runs.
        	VoicemailRepository manager = ((SFRVVMMain) owner.owner.context).postDeferredCheck().getProfile();
            if (Logger.isDebugEnabled()) {
                Logger.d(GreetingParametersView.TAG7, "onClick.3");
            }
            
            SessionLogger.addUserActionElement(((SFRVVMMain) owner.owner.context).getApplication(), "delete_greeting_perso", null);
            // The greeting is saved with a DELETE sync status rather than removed directly.
            greeting.setState(new SyncStatus(SyncAction.DELETE));
            manager.saveGreeting(greeting);
            manager.setArchived(false);

        }  catch (MainActivityException e) {
            if (Logger.isErrorEnabled()) {
                Logger.e(GreetingParametersView.TAG7, e.getClass().getSimpleName());
            }
        }
        
        // Dismiss dialog
        dialog.dismiss();
    }
}
