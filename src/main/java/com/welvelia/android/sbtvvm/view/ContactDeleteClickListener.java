/*
 * Handles a click on a contact's delete control. It reads the contact stored as the view's tag and
 * builds a label from the name and one address. It then shows a confirmation dialog: OK passes the
 * contact, dialog and view to DeleteConfirmClickListener, and cancel only closes the dialog.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.api_compatibility.contacts.CallerNameCursorAdapter;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;
import com.welvelia.vvm.data.model.VVMGreetingContact;

final class ContactDeleteClickListener implements View.OnClickListener {
	final SendMmsView host;

	ContactDeleteClickListener(SendMmsView host) {
		this.host = host;
	}

	@Override
	public final void onClick(View view) {
		// The clicked view's tag must hold a VVMGreetingContact, or this cast throws
		// ClassCastException.
		VVMGreetingContact contact = (VVMGreetingContact) view.getTag();

		String name = contact.getName();

		// The first phone number is preferred; the first email is used only when the contact has
		// no phone numbers.
		String numberOrEmail = "";
		String[] phoneNumbers = contact.getPhoneNumbers();
		if(phoneNumbers != null && phoneNumbers.length > 0) {
			numberOrEmail = phoneNumbers[0];
		} else {
			String[] emails = contact.getEmails();
			if(emails != null && emails.length > 0) {
				numberOrEmail = emails[0];
			}
		}

		String displayName = CallerNameCursorAdapter.formatDisplayName(name, numberOrEmail);

		CustomDialog dialog = new CustomDialog(host.context, (byte) 0);

		final View.OnClickListener onClickOk = new DeleteConfirmClickListener(this, contact, dialog, view);
		final View.OnClickListener onClickCancel = new DeleteCancelClickListener(this, dialog);

		dialog.resetContent();
		dialog.setTitle(R.string.alert_dialog_delete_title);
		dialog.setMessage(this.host.context.getString(R.string.contacts_delete, displayName));
		dialog.setPositiveButton(R.string.alert_dialog_ok, onClickOk);
		dialog.setNegativeButton(R.string.cancel_btn, onClickCancel);
		dialog.show();
	}
}
