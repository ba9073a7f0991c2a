/*
 * Feeds a contact list view. It keeps the full list in allItems and the shown, possibly filtered
 * list in items. It builds an alphabetical section index for fast scrolling and supplies a
 * ContactFilter. getView inflates each row with a toggle that expands the row's details. setItems
 * must run before getCount or getView, because items stays null until then. Expanded rows are
 * tracked by contact id in the expanded map: ContactToggleListener fills it, and getView reads it
 * to reopen a recycled row.
 */
package com.welvelia.android.contacts.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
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

public final class ContactListAdapter extends BaseAdapter
        implements Filterable, SectionIndexer {

    protected static final String tag = "[VVM " + IndexedContactListAdapter.class.getSimpleName() + "]";

    ContactCache cache;
    SFRContactsActivity activity;
    /**
     * Maps a contact id (as a Long) to true while that row is expanded. It stays null until the
     * first expansion.
     */
    HashMap expanded;
    LayoutInflater inflater;

    /**
     * items is what the list shows and allItems is the unfiltered source. setItems makes them the
     * same list; publishing a filter result replaces items only.
     */
    ArrayList items;
    ArrayList allItems;

    /**
     * Guards the filter's read of allItems when the search text is empty.
     */
    final Object lock = new Object();

    /**
     * Maps each section name to the position of its first contact in the list passed to setItems.
     */
    private HashMap sectionIndex;
    private String[] sections = new String[0];
    private ContactFilter filter;

    public ContactListAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        activity = (SFRContactsActivity) context;
        cache = activity.getContactStore();
    }

    /**
     * The codes match the ones used elsewhere: 0 for a person and 1 for a group. ContactInfoLoader
     * uses them for key types and ContactToggleListener uses them to choose a layout.
     */
    public static int typeOf(Contact contact) {
        int type;
        if (contact instanceof ContactGroup) {
            type = 1;
        } else {
            type = 0;
        }
        return type;
    }

    public final void setItems(ArrayList items) {
        this.items = this.allItems = items; //deux listes identiques
        this.sectionIndex = new HashMap();

        // Walk backwards so each section keeps the position of its first item
        int i = this.items.size() - 1;

        while (i >= 0) {
            // An empty name makes substring throw here.
            String sectionName = ((Contact) this.items.get(i)).getName().substring(0, 1).toUpperCase();

            // Any first letter outside A to Z, such as a digit or "É", goes to "#".
            if (sectionName.charAt(0) > 'Z' || sectionName.charAt(0) < 'A') {
                sectionName = "#";
            }

            // Walking down from the end, each put overwrites the entry with a smaller position.
            // For "Anna", "Alex", "Bea" the result is A->0 and B->2.
            this.sectionIndex.put(sectionName, Integer.valueOf(i));
            --i;
        }

        Iterator it = this.sectionIndex.keySet().iterator();
        ArrayList sectionList = new ArrayList();

        while (it.hasNext()) {
            String key = (String) it.next();
            sectionList.add(key);
        }

        // Names sort by character code, so "#" (0x23) comes before "A".
        Collections.sort(sectionList);

        this.sections = new String[sectionList.size()];
        sectionList.toArray(this.sections);

        if (this.expanded != null) {
            // Expansion state is dropped whenever a new list is set.
            this.expanded.clear();
        }
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Filter getFilter() {
        if (this.filter == null) {
            this.filter = new ContactFilter(this, (byte)0);
        }

        return this.filter;
    }

    @Override
    public final Object getItem(int position) {
        Object item = null;
        if (position >= 0 && position < getCount()) {
            item = this.items.get(position);
        }

        return item;
    }

    @Override
    public final long getItemId(int position) {
        // The id is just the position, so it changes when filtering moves rows.
        return position;
    }

    @Override
    public final int getPositionForSection(int i) {
        int sectionIndex = 0;
        if (DebugLog.isDebugEnabled()) {
            DebugLog.flush();
        }

        String sectionName = this.sections[i];
        // i must be a valid index into sections. The position it returns refers to the list passed
        // to setItems, not to a later filtered list.
        sectionIndex = ((Integer) this.sectionIndex.get(sectionName)).intValue();
        return sectionIndex;
    }

    @Override
    public final int getSectionForPosition(int i) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.flush();
        }

        int prevIndex = 0;
        int currPos = 0;

        int cursorIndex;
        // This returns the section just before the first section that starts after i. For starts
        // #->0, A->3, B->7 and i=5, it returns 1 ("A"). A position past the last start gives the
        // last section. With no sections it gives 0.
        for (cursorIndex = 0; cursorIndex < this.sections.length; ++cursorIndex) {
            currPos = getPositionForSection(cursorIndex);

            if (currPos > i && prevIndex <= i) {
                cursorIndex = prevIndex;
                break;
            }

            prevIndex = cursorIndex;
        }

        if (cursorIndex >= this.sections.length) {
            cursorIndex = prevIndex;
        }

        if (DebugLog.isDebugEnabled()) {
            DebugLog.flush();
        }

        return cursorIndex;
    }

    @Override
    public final Object[] getSections() {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.flush();
        }

        return this.sections;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout view = null;
        if (DebugLog.isDebugEnabled()) {
            DebugLog.flush();
        }

        if (convertView == null) {
            view = (LinearLayout) this.inflater.inflate(LayoutIds.contactListItem, parent, false);
        } else {
            view = (LinearLayout) convertView;
        }

        View separator = view.findViewById(ViewIds.separator);
        // The last row hides its separator. A recycled row must set the visibility both ways.
        if (position == getCount() - 1) {
            separator.setVisibility(View.GONE);
        } else {
            separator.setVisibility(View.VISIBLE);
        }

        // Get Element data
        Contact contact = (Contact) getItem(position);
        if (DebugLog.isDebugEnabled()) {
            DebugLog.flush();
        }

        if (DebugLog.isDebugEnabled()) {
            DebugLog.flush();
        }

        TextView nameView = (TextView) view.findViewById(ViewIds.contactName);
        nameView.setText(contact.getName());
        ImageView groupIndicator = (ImageView) view.findViewById(ViewIds.groupIcon);
        if (contact instanceof ContactGroup) {
            groupIndicator.setVisibility(View.VISIBLE);
        } else
            groupIndicator.setVisibility(View.GONE);

        final LinearLayout contentContainer = (LinearLayout) view.findViewById(ViewIds.contentContainer);
        ToggleButton toggle = (ToggleButton) view.findViewById(ViewIds.expandToggle);
        toggle.setTag(contact);
        // A new listener is made for each bind so that it points at this row's container.
        toggle.setOnCheckedChangeListener(new ContactToggleListener(this, contentContainer, parent));

        if (this.expanded == null || !this.expanded.containsKey(contact.getId())) {
            // If a recycled toggle was checked, this fires the collapse branch. That hides the old
            // content, and the id it removes was not in the map.
            toggle.setChecked(false);
            return view;
        } else {
            // The listener is detached so that setting false does not run the collapse branch,
            // which would remove this id from expanded. Setting false first makes the following
            // setChecked(true) a real change, so the reattached listener inflates this contact's
            // content.
            toggle.setOnCheckedChangeListener(null);
            toggle.setChecked(false);
            toggle.setOnCheckedChangeListener(new ContactToggleListener(this, contentContainer, parent));
            toggle.setChecked(true);
        }

        return view;
    }
}
