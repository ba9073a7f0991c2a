/*
 * Expands or collapses a contact row when its toggle changes state. On check it inflates person or
 * group content into the row's container and has the cache fill it. It then restores each checkbox
 * from the activity's current selection and records the contact id in adapter.expanded. On uncheck
 * it removes the id and hides the container. The contact comes from the button's tag, which
 * getView sets before attaching this listener.
 */
package com.welvelia.android.contacts.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.welvelia.android.contacts.LayoutIds;
import com.welvelia.android.contacts.ViewIds;
import com.welvelia.android.contacts.api_compatibility.contacts.Contact;
import com.welvelia.android.contacts.api_compatibility.contacts.ContactDataType;
import com.welvelia.android.contacts.holder.ContactViewHolder;
import com.welvelia.android.contacts.log.DebugLog;

import java.util.HashMap;

final class ContactToggleListener implements CompoundButton.OnCheckedChangeListener {

	private final ViewGroup parent;
	private final LinearLayout container;
	final ContactListAdapter adapter;

	ContactToggleListener(ContactListAdapter adapter, LinearLayout container, ViewGroup parent) {
		this.adapter = adapter;
		this.container = container;
		this.parent = parent;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		Contact contact = (Contact) button.getTag();

		if (isChecked) {
			if (DebugLog.isDebugEnabled()) {
				DebugLog.flush();
			}

			this.container.setVisibility(View.VISIBLE);
			// The container is cleared so that expanding again does not stack a second copy of the
			// content.
			this.container.removeAllViews();
			final int typeOfContact = ContactListAdapter.typeOf(contact);
			View content = null;

			// typeOf only returns 0 or 1, so content is always inflated.
			switch (typeOfContact) {
				case 0:
					content = this.adapter.inflater.inflate(LayoutIds.personContent, this.parent, false);
					break;
				case 1:
					content = this.adapter.inflater.inflate(LayoutIds.groupContent, this.parent, false);
					break;
			}

			ContactViewHolder holder = new ContactViewHolder();
			// The size field carries the type code: 0 for a person, 1 for a group.
			holder.size = typeOfContact;
			holder.layout = (LinearLayout) content;
			holder.layout.setTag(holder);
			if (typeOfContact == 1) {
				// For a group, the GroupContentView is hidden and the members layout is shown
				// instead.
				GroupContentView groupContent = (GroupContentView) holder.layout.findViewById(ViewIds.groupContentView);
				
				groupContent.setVisibility(View.GONE);
				LinearLayout groupContainer = (LinearLayout) holder.layout.findViewById(ViewIds.groupMembersLayout);
				groupContainer.setVisibility(View.VISIBLE);
			} else {
				// For a person, the group layout is hidden and the data area is reset to a single
				// freshly inflated personData view.
				LinearLayout groupContainer = (LinearLayout) holder.layout.findViewById(ViewIds.groupLayout);
				groupContainer.setVisibility(View.GONE);

				LinearLayout personContainer = (LinearLayout) holder.layout.findViewById(ViewIds.personDataLayout);
				personContainer.removeAllViews();

				View view = adapter.inflater.inflate(LayoutIds.personData, parent, false);
				personContainer.addView(view);

			}

			if (typeOfContact == 1) {
				// The fill has to run before the selection pass below, which only sees the
				// children present once the fill is done.
				this.adapter.cache.fillGroupView(contact, holder.layout);
			} else {
				this.adapter.cache.fillContactView(holder.layout, contact.getId().longValue(), typeOfContact);
			}

			// Restore the selection state of the content
			if (typeOfContact == 1) {
				if (DebugLog.isDebugEnabled()) {
					DebugLog.flush();
				}

				CheckBox checkBox = (CheckBox) holder.layout.findViewById(ViewIds.groupCheckBox);
				if (adapter.activity.isGroupSelected(contact)) {
					checkBox.setChecked(true);
					if (DebugLog.isDebugEnabled()) {
						DebugLog.flush();
					}
				} else {
					checkBox.setChecked(false);
					if (DebugLog.isDebugEnabled()) {
						DebugLog.flush();
					}
				}
			} else {
				if (DebugLog.isDebugEnabled()) {
					DebugLog.flush();
				}

				final LinearLayout pieContainer = (LinearLayout) holder.layout.findViewById(ViewIds.personDataLayout);

				View pieContact;
				for (int i = 0; i < pieContainer.getChildCount(); i++) {
					pieContact = pieContainer.getChildAt(i);

					// Only PhoneView and EmailView children carry a tag, and only after bind, so
					// other children are skipped.
					if (pieContact.getTag() != null && ((pieContact instanceof PhoneView) || (pieContact instanceof EmailView))) {
						ContactDataType dataType = (ContactDataType) pieContact.getTag();
						CheckBox localCheckBox = (CheckBox) pieContact.findViewById(ViewIds.dataCheckBox);
						if (adapter.activity.isContactSelected(dataType)) {
							// Changing this box fires the view's own check listener, which calls
							// selectContact or deselectContact on the activity with the state just
							// read.
							localCheckBox.setChecked(true);
							if (DebugLog.isDebugEnabled()) {
								DebugLog.flush();
							}
						} else {
							localCheckBox.setChecked(false);
							if (DebugLog.isDebugEnabled()) {
								DebugLog.flush();
							}
						}
					}
				}
			}

			this.container.addView(holder.layout);

			if (this.adapter.expanded == null) {
				this.adapter.expanded = new HashMap();
			}

			// The key is a Long so that it matches the lookup in getView.
			this.adapter.expanded.put(Long.valueOf(contact.getId().longValue()), Boolean.valueOf(true));
		} else {
			if (DebugLog.isDebugEnabled()) {
				DebugLog.flush();
			}

			if (this.adapter.expanded != null) {
				// expanded can still be null if nothing has been expanded yet.
				this.adapter.expanded.remove(Long.valueOf(contact.getId().longValue()));
			}

			this.container.setVisibility(View.GONE);
		}
	}
}
