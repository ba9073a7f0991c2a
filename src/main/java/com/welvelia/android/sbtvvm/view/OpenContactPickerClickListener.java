/*
 * On click, casts the host's context to SFRVVMMain and sends the contact-list action string; any
 * other context type makes the cast throw.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.activity.SFRVVMMain;

final class OpenContactPickerClickListener implements View.OnClickListener {
	final SendMmsView host;

	OpenContactPickerClickListener(SendMmsView host) {
		this.host = host;
	}

	@Override
	public final void onClick(View v) {
		((SFRVVMMain) host.context).sendIntent("com.welvelia.android.contacts.action.LIST_ALL_CONTACTS_NOGROUPS_EMAILORPHONE");
	}
}
