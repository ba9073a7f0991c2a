/*
 * Expands or collapses the detail panel under one contact-list row when its toggle changes state.
 * On check it inflates a contact or group detail layout into the row's content area and asks the
 * adapter's contact store to fill it. It then ticks the group checkbox, or the phone and email
 * checkboxes, that the activity reports as selected, and records the contact id in the adapter's
 * shared selectedIds map. On uncheck it drops the id and hides the panel. The adapter reads that
 * map in getView to restore each row's toggle, and it must tag the button with its Contact before
 * this listener can run.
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

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final IndexedContactListAdapter adapter;
    private final LinearLayout contentLayout;
    private final ViewGroup parentGroup;

    CheckedChangeListener(IndexedContactListAdapter adapter,
			  LinearLayout contentLayout, ViewGroup parentGroup) {

	this.adapter = adapter;
	this.contentLayout = contentLayout;
	this.parentGroup = parentGroup;
    }

    public final void onCheckedChanged(CompoundButton buttonView,
		       boolean isChecked) {

	LinearLayout dataList = null;

	ContactViewHolder holder;

	// The adapter stores the row's Contact as the button tag before attaching this listener; the
	// cast fails if the tag holds anything else.
	final Contact element = ((Contact) buttonView.getTag());

	if (isChecked) {
			if (DebugLog.isDebugEnabled()) {
			    DebugLog.v();
			}
	    contentLayout.setVisibility(View.VISIBLE);
	    // Clearing first keeps a recycled row from showing an earlier contact's details next to
	    // the new ones.
	    contentLayout.removeAllViews();

	    // 0 for a simple contact, 1 for a group
	    final int viewType = IndexedContactListAdapter.getDataKind(element);
	    // getDataKind returns only 0 or 1, so the default branch never runs and dataList is always
	    // set before it is used below.
	    switch (viewType) {
	    case 0: {
		dataList = (LinearLayout) adapter.inflater.inflate(
								   LayoutIds.contact_row_details_common, parentGroup,
								   false);
		break;
	    }
	    case 1: {
		dataList = (LinearLayout) adapter.inflater.inflate(
								   LayoutIds.contact_row_details_group, parentGroup,
								   false);
		break;
	    }
	    default:
		break;
	    }

	    holder = new ContactViewHolder();
	    // The size field carries the row kind, 0 or 1, not a count.
	    holder.size = viewType;
	    holder.layout = dataList;
	    dataList.setTag(holder);
	    // initialise the view
	    if (viewType == 1) {
		((GroupContentView) holder.layout
		 .findViewById(ViewIds.contact_row_call))
		    .setVisibility(View.GONE);
		((LinearLayout) holder.layout
		 .findViewById(ViewIds.contact_row_view_group))
		    .setVisibility(View.VISIBLE);
	    } else {
		((LinearLayout) holder.layout
		 .findViewById(ViewIds.contact_row_buttons))
		    .setVisibility(View.GONE);

		final LinearLayout simpleContent = ((LinearLayout) holder.layout
						    .findViewById(ViewIds.contact_row_details_content));
		simpleContent.removeAllViews();

		// add a spinner to the content
		final View spinnerLayout = adapter.inflater
		    .inflate(LayoutIds.spinner_layout, parentGroup,
			     false);

		simpleContent.addView(spinnerLayout);
	    }

	    if (viewType == 1) {
		adapter.contactController.fillGroupView(element, holder.layout);
	    } else {
		adapter.contactController.fillContactView(holder.layout, element
					.getId().longValue(), viewType);
	    }

	    if (viewType == 1) {

			if (DebugLog.isDebugEnabled()) {
			    DebugLog.v();
			}
		
		final CheckBox groupCheck = (CheckBox) holder.layout.findViewById(ViewIds.contact_row_details_group_name);

		// Group selection is held by the activity, not by selectedIds, so the checkbox is
		// re-synced from it each time the panel is rebuilt.
		if (adapter.activity.isGroupSelected(element)) {
		    groupCheck.setChecked(true);
		    if (DebugLog.isDebugEnabled()) {
			String message = element.getName() + " is selected";
			DebugLog.v();
		    }
		} else {
		    groupCheck.setChecked(false);
		    if (DebugLog.isDebugEnabled()) {
			String message = element.getName() + " is NOT selected";
			DebugLog.v();
		    }
		}
	    } else {
		if (DebugLog.isDebugEnabled()) {
		    DebugLog.v();
		}
		final LinearLayout simpleContent = ((LinearLayout) holder.layout
						    .findViewById(ViewIds.contact_row_details_content));

		// Untagged children are skipped, and so are children that are not PhoneView or EmailView;
		// the tag of each remaining child is the ContactDataType whose selection the activity
		// tracks.
		for (int i = 0; i < simpleContent.getChildCount(); i++) {
		    if (simpleContent.getChildAt(i).getTag() == null) {
			continue;
		    }

		    if ((simpleContent.getChildAt(i) instanceof PhoneView)
			|| ((simpleContent.getChildAt(i) instanceof EmailView))) {
			final ContactDataType child = (ContactDataType) simpleContent
			    .getChildAt(i).getTag();

			final CheckBox childCheck = (CheckBox) simpleContent
			    .getChildAt(i).findViewById(
							ViewIds.row_details_element_check);

			if (adapter.activity.isContactSelected(child)) {
			    childCheck.setChecked(true);
			 
			if (DebugLog.isDebugEnabled()) {
			    String message = "getView "+child.getValue()+" is selected";
			    DebugLog.v();
			}
				
			} else {
			    childCheck.setChecked(false);
			    if (DebugLog.isDebugEnabled()) {
				String message = "getView "+child.getValue()+" is NOT selected";
				DebugLog.v();
			    }
			}
		    }
		}
	    }
	    // The filled layout is attached only after its checkboxes have been set.
	    contentLayout.addView(holder.layout);

	    // The map is created lazily, so the adapter treats null as no row expanded.
	    if(adapter.selectedIds == null){
	    	adapter.selectedIds = new HashMap();
	    }
	    
	    // Keyed by the contact id as a Long so getView can find it and re-check the toggle when
	    // the row is redrawn; checking the same contact again just overwrites the entry.
	    adapter.selectedIds.put(element.getId().longValue(), true);

	} else {
			if (DebugLog.isDebugEnabled()) {
			    DebugLog.v();
			}

	    // Nothing to remove if no row was ever checked. The inflated details stay inside
	    // contentLayout, only hidden, and are cleared on the next check.
	    if(adapter.selectedIds != null){
	    	adapter.selectedIds.remove(element.getId().longValue());
	    }
	    
	    
	    contentLayout.setVisibility(View.GONE);
	}
    }
}
