/*
 * Narrows the adapter's full contact list to the names that match the typed text, then hands the
 * result back to the adapter. performFiltering lowercases the text and keeps each contact whose
 * lowercased name starts with it or contains it right after a space. Null or empty text returns
 * allItems itself, read under the adapter's lock. publishResults puts the result list into
 * adapter.items and refreshes the list.
 */
package com.welvelia.android.contacts.view;

import android.widget.Filter;

import com.welvelia.android.contacts.api_compatibility.contacts.Contact;
import com.welvelia.android.contacts.log.DebugLog;

import java.util.ArrayList;

final class ContactFilter extends Filter {

	final ContactListAdapter adapter;

	private ContactFilter(ContactListAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * The byte argument is ignored; the adapter passes 0.
	 */
	ContactFilter(ContactListAdapter adapter, byte s) {
		this(adapter);
	}

	@Override
	protected final FilterResults performFiltering(CharSequence constraint) {
		if (DebugLog.isDebugEnabled()) {
			DebugLog.flush();
		}
		FilterResults results = new FilterResults();

		if (constraint != null && constraint.toString().length() > 0) {
			if (DebugLog.isDebugEnabled()) {
				DebugLog.flush();
			}

			String filterString = constraint.toString().toLowerCase();
			ArrayList filteredItems = new ArrayList();
			int j = adapter.allItems.size();

			// Match the start of the name or the start of any following word
			for (int i = 0; i < j; ++i) {
				Contact contact = (Contact) adapter.allItems.get(i);

				// For "ann", the name "Anne Marie" matches because it starts with "ann". "Marie
				// Annick" matches because it contains " ann". "Joanna" does not match.
				if (contact.getName().toLowerCase().startsWith("" + filterString) || contact.getName().toLowerCase().contains(" " + filterString)) {
					if (DebugLog.isDebugEnabled()) {
						DebugLog.flush();
					}

					filteredItems.add(contact);
				}
			}

			results.count = filteredItems.size();
			results.values = filteredItems;
		} else {
			synchronized (this.adapter.lock) {
				// This hands back the same list object, so after publishing, items and allItems
				// are one list again.
				results.values = this.adapter.allItems;
				results.count = this.adapter.allItems.size();
			}
		}

		return results;
	}

	@Override
	protected final void publishResults(CharSequence constraint, FilterResults results) {
		if (DebugLog.isDebugEnabled()) {
			DebugLog.flush();
		}

		// The cast holds because performFiltering always stores an ArrayList in results.values.
		adapter.items = (ArrayList) results.values;
		adapter.notifyDataSetChanged();
	}
}
