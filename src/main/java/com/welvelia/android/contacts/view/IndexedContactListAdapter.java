/*
 * Backs an alphabetically indexed list of contacts and contact groups, with a letter header before
 * each run of rows. indexContacts flattens the given contacts into one item list that mixes header
 * strings and Contact objects, and it builds the section table used for fast scrolling. It must
 * run before the list asks for counts or views. getView renders header rows as plain text, and it
 * renders contact rows with a name, a group icon, a separator and a toggle whose
 * CheckedChangeListener expands the details. Expanded rows are kept in selectedIds, which that
 * listener writes and getView reads to restore the toggle on recycled rows.
 */
package com.welvelia.android.contacts.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welvelia.android.contacts.LayoutIds;
import com.welvelia.android.contacts.ViewIds;
import com.welvelia.android.contacts.activity.SFRContactsActivity;
import com.welvelia.android.contacts.api_compatibility.contacts.Contact;
import com.welvelia.android.contacts.api_compatibility.contacts.ContactGroup;
import com.welvelia.android.contacts.log.DebugLog;
import com.welvelia.android.contacts.store.ContactCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class IndexedContactListAdapter extends BaseAdapter implements
		SectionIndexer {

	/**
	 * Header Strings and Contact objects in display order; null until indexContacts runs.
	 */
	private ArrayList items;
	/**
	 * Maps each section label to the position of its header in items.
	 */
	private HashMap sectionPositions;
	/**
	 * Section labels in sorted order; '#' sorts before 'A'.
	 */
	private String[] sections;
	LayoutInflater inflater;
	/**
	 * Ids of contacts whose detail panel is open, each mapped to true; written by
	 * CheckedChangeListener and null until the first row is checked.
	 */
	HashMap selectedIds; 
	ContactCache contactController;
	SFRContactsActivity activity;

	protected static final String TAG = "[VVM "
			+ IndexedContactListAdapter.class.getSimpleName() + "]";

	public IndexedContactListAdapter(Context context) {
		this.sections = new String[0];
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The context must be the contacts activity itself, otherwise this cast throws.
		activity = (SFRContactsActivity) context;
		contactController = ((SFRContactsActivity) context).getContactStore();
	}

	// 1 for a group, 0 for a simple contact
	public static int getDataKind(Contact elem) {
		if (elem instanceof ContactGroup) {
			return 1;
		} else {
			return 0;
		}
	}

	public final void indexContacts(ArrayList mContacts) {
		items = new ArrayList();
		sectionPositions = new HashMap();
		String label = "";

		for (int i = 0; i < mContacts.size(); i++) {
			Contact element = ((Contact) mContacts.get(i));
			// Names must be non-empty or substring throws. Anything outside A to Z after
			// uppercasing, such as a digit or an accented letter, goes under '#'.
			String str = element.getName().substring(0, 1).toUpperCase();
			if (str.charAt(0) <= 'Z' && str.charAt(0) >= 'A') {
			} else {
				str = "#";
			}
			// A header is added only when the label differs from the previous contact's, so sorted
			// input gets one header per letter, while names out of order produce repeated headers
			// for the same letter.
			if (!label.equals(str)) {
				items.add(new String(str));
				label = str;
			}
			items.add(element);
		}
		// Walking backwards lets each label's smallest position overwrite the later ones, so the
		// label maps to its first header. Example: alice, Bob, 2pac give items [A, alice, B, Bob,
		// #, 2pac] and positions A=0, B=2, #=4.
		for (int i = items.size() - 1; i >= 0; i--) {
			String item = "";
			if (items.get(i) instanceof String) {
				item = (String) items.get(i);
			} else {
				item = ((Contact) items.get(i)).getName().substring(0, 1)
				.toUpperCase();
			}
			if (item.charAt(0) <= 'Z' && item.charAt(0) >= 'A') {
			} else {
				item = "#";
			}

			sectionPositions.put(item, Integer.valueOf(i));
		}
		Iterator itr = sectionPositions.keySet().iterator();
		ArrayList sectionList = new ArrayList();
		while (itr.hasNext()) {
			sectionList.add((String) itr.next());
		}
		// In that example the sorted labels are [#, A, B], so section 0 maps to position 4 even
		// though its rows come last.
		Collections.sort(sectionList);
		sections = new String[sectionList.size()];
		sectionList.toArray(sections);
	}

	/**
	 * Header rows are disabled, see isEnabled.
	 */
	public boolean areAllItemsEnabled() {
		return false;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		Object result = null;
		if (position >= 0 && position < getCount()) {
			result = items.get(position);
		}
		return result;
	}

	public long getItemId(int position) {
		return position;
	}

	// 0 for a contact row, 1 for a section header
	public int getItemViewType(int position) {
		if (getItem(position) instanceof Contact) {
			return 0;
		} else {
			return 1;
		}
	}

	public int getPositionForSection(int section) {
		if (DebugLog.isDebugEnabled()) {
			DebugLog.v();
		}
		// Returns the position of the section's header row; an index outside sections throws.
		return (Integer) sectionPositions.get(sections[section]);
	}

	public int getSectionForPosition(int position) {
		int prevIndex = 0;
		if (DebugLog.isDebugEnabled()) {
			String message = "getSectionForPosition()" + position;
			DebugLog.v();
		}
		int i;
		// Stops at the first section whose header lies after position and answers the one before
		// it. Example with A=0, B=2: position 1 breaks at i=1 and gives 0, while position 3 never
		// breaks and leaves prevIndex at the last section, 1.
		for (i = 0; i < sections.length; i++) {
			if (getPositionForSection(i) > position && prevIndex <= position) {
				break;
			}
			prevIndex = i;
		}
		// when no section matched, the last section examined is kept
		if (i < sections.length) {
			prevIndex = Math.max(i - 1, 0);
		}

		if (DebugLog.isDebugEnabled()) {
			String message = "prevIndex = " + prevIndex;
			DebugLog.v();
		}
		return prevIndex;
	}

	public Object[] getSections() {
		if (DebugLog.isDebugEnabled()) {
			DebugLog.v();
		}
		return sections;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (DebugLog.isDebugEnabled()) {
			DebugLog.v();
		}

		LinearLayout convertedView = null;

		// A recycled view is reused only if it matches the needed kind; header rows return early
		// and never reach the contact code below.
		int viewType = this.getItemViewType(position);
		if (convertView == null) {
			switch (viewType) {
			case 1: {
				TextView headerView = null;
				headerView = (TextView) inflater.inflate(LayoutIds.list_header,
						parent, false);
				String header = (String) getItem(position);
				headerView.setText(header);
				return headerView;
			}
			case 0: {
				convertedView = (LinearLayout) inflater.inflate(
						LayoutIds.contact_row_layout, parent, false);
			}
			}
		} else {
			switch (viewType) {
			case 1: {
				TextView headerView = null;
				if (convertView instanceof TextView) {
					headerView = (TextView) convertView;
				} else {
					headerView = (TextView) inflater.inflate(
							LayoutIds.list_header, parent, false);
				}
				String header = (String) getItem(position);
				headerView.setText(header);
				return headerView;
			}
			case 0: {
				if (convertView instanceof LinearLayout) {
					convertedView = (LinearLayout) convertView;
				} else {
					convertedView = (LinearLayout) inflater.inflate(
							LayoutIds.contact_row_layout, parent, false);
				}
				
			}
			}
		}
		
		final Contact element = ((Contact) getItem(position));
		View sep = (View)convertedView.findViewById(ViewIds.separator);
		
		// The separator shows on each contact row except the last of its section and the last of
		// the list. getItem returns null outside the list, so the first and last rows need no
		// bounds check. Example for [A, alice, B, Bob, bill]: alice sits between two headers and
		// hides it, Bob shows it, and bill is last and hides it.
		if((getItem(position-1) != null && !(getItem(position-1) instanceof String)) || 
				(getItem(position+1) != null && !(getItem(position+1) instanceof String))){
			if(position == getCount() - 1){
				sep.setVisibility(View.GONE);
			}else if(position != 0 && !(getItem(position - 1) instanceof String) && (getItem(position + 1) instanceof String)){
				sep.setVisibility(View.GONE);
			}else{
				sep.setVisibility(View.VISIBLE);
			}
		}else{
			sep.setVisibility(View.GONE);
		}
		
		if (DebugLog.isDebugEnabled()) {
			String message = "element" + element + ", position=" + position
					+ ", element id=" + element.getId();
			DebugLog.v();
		}
		if (DebugLog.isDebugEnabled()) {
			String message = "element name=" + element.getName();
			DebugLog.v();
		}
		if (DebugLog.isDebugEnabled()) {
			if(((View) convertedView) instanceof TextView){
				DebugLog.v();
			}else{
				DebugLog.v();
			}
		}
		
		TextView tv = (TextView)convertedView.findViewById(ViewIds.contact_list_row_name);
		tv.setText(element.getName());
		
		ImageView imgView = (ImageView) convertedView
				.findViewById(ViewIds.group_picto);
		
		if (element instanceof ContactGroup) {
			imgView.setVisibility(View.VISIBLE);
		}else{
			imgView.setVisibility(View.GONE);
		}
		
		final LinearLayout pref_row_container_layout = (LinearLayout) convertedView
				.findViewById(ViewIds.contact_list_row_pref);
		ToggleButton prefRow = (ToggleButton) convertedView
				.findViewById(ViewIds.contact_list_row_button);
		
		// The tag is set before the listener because the listener reads the Contact from it.
		prefRow.setTag(element);
		// A fresh listener per bind ties the toggle to this row's detail container and contact.
		prefRow.setOnCheckedChangeListener(new CheckedChangeListener(this, pref_row_container_layout, parent));
		
		// The listener is already attached, so a change of checked state here runs it and rebuilds
		// or hides the panel for this contact. A recycled row expanded for another contact is
		// collapsed this way when this contact is not selected.
		if (selectedIds != null && selectedIds.containsKey(element.getId())) {
			prefRow.setChecked(true);
		}
		else{
			prefRow.setChecked(false);
		}
		
		return convertedView;
	}

	/**
	 * Must equal the number of values getItemViewType returns, 0 and 1.
	 */
	public int getViewTypeCount() {
		return 2;
	}

	public boolean isEnabled(int position) {
		// Header strings cannot be clicked; contact rows can.
		if (getItem(position) instanceof String) {
			return false;
		} else {
			return true;
		}
	}

	
}
