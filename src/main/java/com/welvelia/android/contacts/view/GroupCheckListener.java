/*
 * Passes each change of a group row's checkbox to the activity, selecting the bound group when
 * checked and deselecting it when cleared.
 */
package com.welvelia.android.contacts.view;

import android.widget.CompoundButton;

import com.welvelia.android.contacts.activity.SFRContactsActivity;

final class GroupCheckListener implements CompoundButton.OnCheckedChangeListener {

	final GroupContentView view;

	GroupCheckListener(GroupContentView group) {
		this.view = group;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (isChecked) {
			((SFRContactsActivity) this.view.context).selectGroup(this.view.group);
		} else {
			((SFRContactsActivity) this.view.context).deselectGroup(this.view.group);
		}
	}
}
