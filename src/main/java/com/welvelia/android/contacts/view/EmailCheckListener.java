/*
 * Passes each change of an email row's checkbox to the activity, selecting the row's email when
 * checked and deselecting it when cleared.
 */
package com.welvelia.android.contacts.view;

import android.widget.CompoundButton;

import com.welvelia.android.contacts.activity.SFRContactsActivity;

final class EmailCheckListener implements CompoundButton.OnCheckedChangeListener {

	final EmailView view;

	EmailCheckListener(EmailView email) {
		this.view = email;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// view.email is set only in EmailView.bind, so a change before bind passes null.
		if (isChecked) {
			((SFRContactsActivity) this.view.context).selectContact(this.view.email);
		} else {
			((SFRContactsActivity) this.view.context).deselectContact(this.view.email);
		}
	}
}
