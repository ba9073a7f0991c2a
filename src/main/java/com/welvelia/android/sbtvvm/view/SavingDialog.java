package com.welvelia.android.sbtvvm.view;

import android.content.Context;

import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.android.sbtvvm.enabler.theme.ThemeDialog;

/**
 * Progress dialog implementation.
 *
 */
final class SavingDialog extends ThemeDialog  {
	/**
	 * The enclosing instance.
	 */
	final GreetingParametersView owner;
	
	/**
	 * Constructor.
	 * 
	 * @param owner the enclosing instance.
	 * @param context the application context.
	 */
	SavingDialog(GreetingParametersView owner, Context context) {
	    super(context);	    
	    this.owner = owner;
	}
	
	/* (non-Javadoc)
     * @see android.app.Dialog#cancel()
     */
    @Override
    public final void cancel() {
        // Close the dialog through the normal cancel path, then go back to the previous
        // page. owner.context must be an SFRVVMMain, or the cast throws ClassCastException.
        super.cancel();
        ((VVMApplication) ((SFRVVMMain) owner.context).getApplication()).goBackWithLoading();
    }
}
