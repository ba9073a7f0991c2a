/*
 * Opens the contact card for the entry picked in a contact choice dialog, then cancels the dialog.
 * The contact is looked up in the caller list the listener was built with.
 */
package com.welvelia.android.sbtvvm.view;

import android.content.DialogInterface;
import android.content.Intent;

import com.welvelia.android.api_compatibility.contacts.CallerInfo;
import com.welvelia.android.api_compatibility.contacts.ViewActionHolder;

/**
 * Handle contact choice dialog action.
 */
final class ContactChoiceListener implements DialogInterface.OnClickListener {
	final VoicemailPlayerView owner;
	/**
	 * The order must match the dialog items, because the clicked position indexes straight into
	 * this array.
	 */
	private final CallerInfo[] contacts;

	ContactChoiceListener(final VoicemailPlayerView v, final CallerInfo[] c) {
		this.owner = v;
		this.contacts = c;
	}

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// For example, tapping the second item gives which = 1 and selects contacts[1]; its id
		// becomes the contact URI.
		Long contactId = this.contacts[which].contactId;
		Intent ficheContactIntent = new Intent(
				ViewActionHolder.VIEW_ACTION,
				this.owner.activity.getContactsHelper().getContactUri(contactId));
		this.owner.activity.startActivity(ficheContactIntent);
		// The dialog is cancelled rather than dismissed, so any cancel listener set on it also
		// runs.
		dialog.cancel();
	}
}
