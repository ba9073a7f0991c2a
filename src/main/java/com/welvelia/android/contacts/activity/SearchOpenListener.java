/*
 * Opens search when the search button is pressed. It shows the full contact list through a flat
 * ContactListAdapter and clears the search field. On the first opening it also attaches the
 * activity as the field's text and editor listener and reveals the search container. Pressing it
 * again while searching only resets the list and the text.
 */
package com.welvelia.android.contacts.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welvelia.android.contacts.api_compatibility.contacts.Contact;
import com.welvelia.android.contacts.view.ContactListAdapter;

import java.util.ArrayList;

final class SearchOpenListener implements View.OnClickListener {
    final SFRContactsActivity activity;
    
    SearchOpenListener(SFRContactsActivity activity) {
        this.activity = activity;
    }
    
    
    @Override
    public final void onClick(final View view) {
        this.activity.listView.setFastScrollEnabled(false);
        // The adapter is created once and reused, while its items are reloaded from contacts on
        // every press.
        if (this.activity.contactAdapter == null) {
            this.activity.contactAdapter = new ContactListAdapter(this.activity);
        }
        this.activity.contactAdapter.setItems(new ArrayList<Contact>(this.activity.contacts));
        this.activity.listView.setAdapter(this.activity.contactAdapter);
        this.activity.listView.setFastScrollEnabled(true);
        
        // On the first opening the text is cleared before the watcher is attached, so no filtering
        // runs; when search is already open, clearing triggers afterTextChanged with an empty
        // term.
        this.activity.searchField.getText().clear();
        // This guard stops the listeners from being added twice; onKeyDown removes them when back
        // closes search.
        if (!this.activity.mode.equals(this.activity.searchMode)) {
            this.activity.listView.setTextFilterEnabled(true);
            this.activity.searchField.addTextChangedListener(this.activity);
            this.activity.searchField.setOnEditorActionListener(this.activity);
            this.activity.searchContainer.setVisibility(0);
            this.activity.mode = this.activity.searchMode;
        }
        this.activity.searchField.requestFocus();
        ((InputMethodManager) this.activity.getSystemService("input_method")).showSoftInput(this.activity.searchField, 0);
    }
}
