package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.UnconditionalGreetingFinder;
import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;
import com.welvelia.vvm.data.model.GreetingCategory;

/**
 * The greeting display delete button listener.
 *
 */
final class DeleteClickListener implements View.OnClickListener {
	/**
	 * The enclosing instance.
	 */
	final GreetingParametersView owner;
	
	/**
	 * Constructor.
	 * 
	 * @param owner the enclosing instance.
	 */
	DeleteClickListener(GreetingParametersView owner) {
	    this.owner = owner;
	}
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
	    // The record button stays disabled while a dialog is open. The No, OK and cancel listeners
	    // re-enable it.
	    owner.setRecordButtonEnabled(false);
	    final CustomDialog deleteDialog = new CustomDialog(owner.context, (byte) 0);
	    deleteDialog.setTitle(R.string.title_delete_annonce_txt);
	    // The finder is consulted only for unconditional greetings, and it is handed to the
	    // confirm listener for the final case.
	    final UnconditionalGreetingFinder finder = new UnconditionalGreetingFinder(owner.context);
	    
	    // Determine the delete message according to the settings and the number of greetings
	    if (owner.conditionType != GreetingCategory.UNCONDITIONAL) {
	        // -  Non unconditional greetings: Confirm deletion
	        deleteDialog.setMessage(R.string.text_delete);
	        // Non-unconditional greetings can always be deleted after confirmation. No re-enables
	        // the button; Yes marks the greeting for deletion.
	        deleteDialog.setNegativeButton(R.string.delete_confirm_no_btn, new DeleteNoListener(this, deleteDialog));
	        deleteDialog.setPositiveButton(R.string.delete_confirm_oui_btn, new DeleteYesListener(this, deleteDialog));
	        deleteDialog.show();
	        
	    } else if (finder.hasSingleUnconditional()) {
	        // - Unique unconditional greeting: Prevent deletion
	        deleteDialog.setMessage(R.string.delete_last_greeting_impossible);
	        // This check comes before the name check, so the last unconditional greeting can never
	        // be deleted, whatever the name setting.
	        deleteDialog.setPositiveButton(R.string.ok_btn, new LastGreetingOkListener(this, deleteDialog));
	        deleteDialog.show();

	    } else if (owner.forcedUnconditional && finder.countUnconditional() > 2) {
	        // - Greeting by name selected: Prevent deletion
	        deleteDialog.setMessage(R.string.delete_greeting_activated_impossible);
	        // The deletion is blocked only when more than two unconditional greetings exist. With
	        // exactly two, it falls through to the confirmation below.
	        deleteDialog.setPositiveButton(R.string.ok_btn, new ActivatedGreetingOkListener(this, deleteDialog));
	        deleteDialog.show();
	        
	    } else {
	        // - Unconditional case: Confirm deletion
	        deleteDialog.setMessage(R.string.text_delete);
	        deleteDialog.setNegativeButton(R.string.delete_confirm_no_btn, new DeleteCancelListener(this, deleteDialog));
	        deleteDialog.setPositiveButton(R.string.delete_confirm_oui_btn, new DeleteGreetingClickListener(this, finder, deleteDialog));
	        deleteDialog.show();
	    }
	}
}
