/*
 * Lets the user pick contacts and groups and returns their phones to the caller. onCreate loads a
 * sorted contact set from the provider named by the SOURCE_CONTACTS_PROVIDER extra and shows it
 * through an indexed adapter. SearchOpenListener swaps in a filterable ContactListAdapter and
 * switches to search mode, and the back key restores the indexed adapter. Typing in the search
 * field drives the adapter's filter, and FilterCompleteListener refreshes the list when it
 * finishes. The selection lives in two package-visible lists, changed by the select and deselect
 * methods, which DoneClickListener turns into the result.
 */
package com.welvelia.android.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.welvelia.android.contacts.LayoutIds;
import com.welvelia.android.contacts.StringIds;
import com.welvelia.android.contacts.ViewIds;
import com.welvelia.android.contacts.api_compatibility.contacts.Contact;
import com.welvelia.android.contacts.api_compatibility.contacts.ContactDataType;
import com.welvelia.android.contacts.api_compatibility.contacts.ContactsApi;
import com.welvelia.android.contacts.api_compatibility.contacts.ContactsService;
import com.welvelia.android.contacts.log.DebugLog;
import com.welvelia.android.contacts.store.ContactCache;
import com.welvelia.android.contacts.view.ContactListAdapter;
import com.welvelia.android.contacts.view.IndexedContactListAdapter;

import java.util.ArrayList;
import java.util.TreeSet;

@SuppressWarnings({ "unchecked" })
public class SFRContactsActivity extends Activity implements TextWatcher, OnFocusChangeListener, OnTouchListener, OnEditorActionListener {
  protected static final String TAG = "[VVM " + SFRContactsActivity.class.getSimpleName() + "]";
  final String defaultMode = "default";
  final String searchMode = "search";
  EditText searchField;
  // Holds either defaultMode or searchMode; SearchOpenListener and onKeyDown compare it with
  // equals to decide whether search is open.
  String mode = defaultMode;
  ContactListAdapter contactAdapter;
  private IndexedContactListAdapter groupAdapter;
  ListView listView;
  // Raw sorted set from the provider; it is null before onCreate and again after onDestroy.
  TreeSet contacts;
  // Raw lists; the elements of selectedContacts end up in a parcelable intent extra when done is
  // pressed.
  ArrayList selectedContacts = new ArrayList();
  ArrayList selectedGroups = new ArrayList();
  View searchContainer;
  private ContactCache contactStore;
  // Defaults to GPHONE and is replaced in onCreate when the SOURCE_CONTACTS_PROVIDER extra is
  // present.
  private String sourceType = "GPHONE";
  private ContactsApi phoneProvider = null;
  
  
  // Uses the list view's window token, so it relies on listView having been bound in onCreate.
  private void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);
  }
  
  public final ContactCache getContactStore() {
    return this.contactStore;
  }
  
  // Membership is tested with List.contains, which compares with equals.
  public final Boolean isGroupSelected(final Contact contact) {
    return Boolean.valueOf(this.selectedGroups.contains(contact));
  }
  
  public final void selectContact(final ContactDataType contact) {
    if (DebugLog.isDebugEnabled()) DebugLog.flush();
    this.selectedContacts.add(contact);
  }
  
  @Override
  public void afterTextChanged(final Editable s) {
    String searchTerm = null;
    if (searchField != null) {
      searchTerm = searchField.getText().toString();
    }
    
    // The filter runs twice on the same term: first with no listener, then with
    // FilterCompleteListener, which refreshes and reattaches the adapter once the results are
    // ready.
    Filter filter = this.contactAdapter.getFilter();
    filter.filter(searchTerm);
    
    filter.filter(searchTerm, new FilterCompleteListener(this));
  }
  
  @Override
  public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
  }
  
  public final Boolean isContactSelected(final ContactDataType contact) {
    return Boolean.valueOf(this.selectedContacts.contains(contact));
  }
  
  // Creates a ContactsService on the first GPHONE request and reuses it later; for WEB_SERVICE or
  // any other source the result is null.
  public final ContactsApi getPhoneProvider() {
    ContactsApi result = null;
    
    if (this.sourceType.equals("GPHONE")) {
      if (this.phoneProvider == null) {
        this.phoneProvider = new ContactsService();
      }
      result = this.phoneProvider;
    }
    else if (this.sourceType.equals("WEB_SERVICE")) {}
    
    return result;
  }
  

  public final void deselectContact(final ContactDataType contact) {
    if (DebugLog.isDebugEnabled()) DebugLog.flush();
    // List.remove drops only the first equal element, so a contact added twice stays selected
    // once.
    boolean done = this.selectedContacts.remove(contact);
    if (DebugLog.isDebugEnabled()) DebugLog.flush();
  }
  
  public final void selectGroup(final Contact group) {
    if (DebugLog.isDebugEnabled()) DebugLog.flush();
    this.selectedGroups.add(group);
  }
  
  public final void deselectGroup(final Contact group) {
    if (DebugLog.isDebugEnabled()) DebugLog.flush();
    boolean done = this.selectedGroups.remove(group);
    if (DebugLog.isDebugEnabled()) DebugLog.flush();
  }
  
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    // The window feature has to be requested before setContentView; it enables the custom title
    // that setFeatureInt installs later.
    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    
    setContentView(LayoutIds.contactsActivity);
    
    this.contactStore = new ContactCache(this);
    
    Intent intent = getIntent();
    String action = intent.getAction();
    
    String sourceExtra = intent.getStringExtra("SOURCE_CONTACTS_PROVIDER");
    if (sourceExtra != null) {
      this.sourceType = sourceExtra;
    }
    
    // The intent action is passed to the provider along with the activity.
    this.contacts = getPhoneProvider().getSortedContacts(this, action);
    
    // With no contacts, only the empty text shows (0 is View.VISIBLE) and search is disabled, so
    // listView, searchField and searchContainer stay null.
    if (this.contacts.isEmpty()) {
      ((TextView) findViewById(ViewIds.emptyText)).setVisibility(0);
      
      ((Button) findViewById(ViewIds.searchButton)).setEnabled(false);
    }
    else {
      findViewById(ViewIds.contactsLayout).setVisibility(0);
      
      if (DebugLog.isDebugEnabled()) DebugLog.flush();
      this.groupAdapter = new IndexedContactListAdapter(this);
      // The indexed adapter receives its own list copy of the sorted set.
      this.groupAdapter.indexContacts(new ArrayList<Contact>(this.contacts));
      this.listView = ((ListView) findViewById(ViewIds.contactList));
      this.listView.setFastScrollEnabled(true);
      this.listView.setDivider(null);
      this.listView.setAdapter(this.groupAdapter);
      this.listView.setOnFocusChangeListener(this);
      this.listView.setOnTouchListener(this);
      if (DebugLog.isDebugEnabled()) DebugLog.flush();
      Button search = (Button) findViewById(ViewIds.searchButton);
      this.searchContainer = findViewById(ViewIds.searchContainer);
      this.searchField = ((EditText) findViewById(ViewIds.searchField));
      
      // Search is wired only in this branch, after the list and search views are bound.
      search.setOnClickListener(new SearchOpenListener(this));
    }
    
    ((Button) findViewById(ViewIds.doneButton)).setOnClickListener(new DoneClickListener(this));
    
    super.onCreate(savedInstanceState);
    
    if (DebugLog.isDebugEnabled()) DebugLog.flush();
    getWindow().setBackgroundDrawableResource(android.R.color.white);
    // 7 equals Window.FEATURE_CUSTOM_TITLE, which was requested at the top of onCreate.
    getWindow().setFeatureInt(7, LayoutIds.customTitle);
    
    setTitle(StringIds.contactsTitle);
  }
  
  @Override
  protected void onDestroy() {
    // Views are null-checked because the empty-list branch of onCreate never binds them.
    if (this.searchField != null) {
      this.searchField.removeTextChangedListener(this);
      this.searchField.setOnEditorActionListener(null);
    }
    if (this.listView != null) {
      this.listView.setOnFocusChangeListener(null);
      this.listView.setOnTouchListener(null);
      this.listView = null;
    }
    this.contactAdapter = null;
    this.groupAdapter = null;
    this.contacts = null;
    super.onDestroy();
  }
  
  @Override
  public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
    switch (actionId) {
      // 6 is EditorInfo.IME_ACTION_DONE; the keyboard is hidden, and returning false leaves the
      // action to default handling.
      case 6:
        hideKeyboard();
    }
    return false;
  }
  
  @Override
  public void onFocusChange(final View v, final boolean hasFocus) {
    if ((v == this.listView) && (hasFocus)) {
      hideKeyboard();
    }
  }
  
  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    boolean result = true;
    switch (keyCode) {
      // 4 is KeyEvent.KEYCODE_BACK. In search mode, back hides the container (8 is View.GONE),
      // detaches the field listeners, rebuilds the indexed adapter if needed, restores it and
      // returns true to consume the key.
      case 4:
        if (this.mode.equals(this.searchMode)) {
          // Fast scroll is switched off while the adapter is swapped and back on afterwards, the
          // same sequence SearchOpenListener uses.
          this.listView.setFastScrollEnabled(false);
          this.searchContainer.setVisibility(8);
          this.searchField.removeTextChangedListener(this);
          this.searchField.setOnEditorActionListener(null);
          if (this.groupAdapter == null) {
            this.groupAdapter = new IndexedContactListAdapter(this);
            this.groupAdapter.indexContacts(new ArrayList<Contact>(this.contacts));
          }
          this.listView.setAdapter(this.groupAdapter);
          this.listView.setTextFilterEnabled(false);
          this.listView.setFastScrollEnabled(true);
          
          this.mode = this.defaultMode;
          break;
        }
        // Outside search mode the key is handled by the default behaviour.
      
      default:
        result = super.onKeyDown(keyCode, event);
      
    }
    
    return result;
  }
  
  @Override
  public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
  }
  
  @Override
  public boolean onTouch(final View v, final MotionEvent event) {
    // Touching the list hides the keyboard, and returning false lets the list still handle the
    // touch.
    if (v == this.listView) {
      hideKeyboard();
    }
    return false;
  }
  
  // Both setTitle overrides write the title into the custom title's text view and make it visible,
  // without calling the superclass.
  @Override
  public void setTitle(final int resid) {
    ((TextView) findViewById(ViewIds.titleText)).setText(resid);
    ((TextView) findViewById(ViewIds.titleText)).setVisibility(0);
  }
  
  @Override
  public void setTitle(final CharSequence title) {
    ((TextView) findViewById(ViewIds.titleText)).setText(title);
    ((TextView) findViewById(ViewIds.titleText)).setVisibility(0);
  }
}
