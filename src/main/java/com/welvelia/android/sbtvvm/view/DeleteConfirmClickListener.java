/*
 * Positive-button listener for the delete confirmation. It removes the contact from the host,
 * schedules the removal of the clicked view on handler2, and closes the dialog.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.VVMGreetingContact;

final class DeleteConfirmClickListener implements View.OnClickListener {
	final ContactDeleteClickListener parent;
	private final VVMGreetingContact contact;
	private final CustomDialog dialog;
	private final View view;

	DeleteConfirmClickListener(ContactDeleteClickListener parent, VVMGreetingContact contact, CustomDialog dialog, View view) {
		this.parent = parent;
		this.contact = contact;
		this.dialog = dialog;
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		if(Logger.isDebugEnabled()) {
			String tag = SendMmsView.TAG6;
			String message = "onClick on button;mVVMGreetingContacts.size()=" + this.parent.host.contacts.size();
		}

		this.parent.host.removeContact(this.contact);
		// removeButton does not run inside this call; it is queued with a 100 ms delay, so
		// removeContact has already updated the contacts list by the time the view is removed.
		this.parent.host.handler2.postDelayed(new DeleteRefreshRunnable(this, this.view), 100);

		if(Logger.isDebugEnabled()) {
			String tag = SendMmsView.TAG6;
			String message = "NEW: mVVMGreetingContacts.size()=" + this.parent.host.contacts.size();
		}

		this.dialog.dismiss();
	}
}
