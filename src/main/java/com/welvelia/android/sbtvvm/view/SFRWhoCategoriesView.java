package com.welvelia.android.sbtvvm.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Toast;

import com.welvelia.android.api_compatibility.contacts.CallerNameCursorAdapter;
import com.welvelia.android.api_compatibility.contacts.ContactListAdapterFactory;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;
import com.welvelia.android.sbtvvm.enabler.theme.CustomToast;
import com.welvelia.android.sbtvvm.util.ContactValidator;
import com.welvelia.android.sbtvvm.util.FlowLayout;
import com.welvelia.android.sbtvvm.util.FlowLayoutParams;
import com.welvelia.android.sbtvvm.view.greeting.InvalidEntriesException;
import com.welvelia.android.ui.widget.TextViewHelper;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.VVMGreetingContact;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * Who greeting identifies who the greeting must be played to.
 * 
 * Possibles modes are anonymous and named
 * 
 */

public class SFRWhoCategoriesView extends LinearLayout {

  /**
   * Log TAG
   */
  static final String TAG = SFRWhoCategoriesView.class.getSimpleName();


  /**
   * Checkbox enabling anonymous callers
   */
  CheckBox hiddenContactsCheckBox;

  /**
   * Checkbox enabling selected list
   */
  CheckBox fewContactsCheckBox;

  /**
   * Multi autocompletetextview contacts input
   */
  MultiAutoCompleteTextView contactsInput;

  /**
   * Contacts display
   */
  FlowLayout gridView;

  /**
   * Add a contact search
   */
  private ImageView pickContactButton;

  /**
   * Contacts manager
   */
  private ContactListAdapterFactory contactsManager;

  /**
   * Context
   */
  Context context;

  /**
   * Adapter for the MultiAutoCompleteTextView
   */
  private CallerNameCursorAdapter contactsAdapter;

  /**
   * Maximum contacts allowed
   */
  final private int maxContacts = 100;

  /**
   * Additional contact appended to the list when saving
   */
  VVMGreetingContact greetingContact;

  /**
   * Handler used to post the chip additions
   */
  Handler handler = new Handler();

  /**
   * Chip on click listener
   */
  View.OnClickListener chipClickListener;

  /**
   * Contacts
   */
  ArrayList contacts = new ArrayList();

  /**
   * Enabled state stored into the greeting on save
   */
  private boolean enabled = true;

  /**
   * Used to save the greeting for whoGreeting update
   */
  private GreetingMedia greetingModel = null;

  /**
   * Linear Layout contain check box auto complete et grid view
   */
  LinearLayout fewContactsFrame;

  /**
   * Constructor
   * 
   * @param context
   * @param attrs
   */
  public SFRWhoCategoriesView(final Context context, final AttributeSet attrs) {
    // One listener instance is shared by every chip that addContacts creates.
    super(context, attrs);
    this.chipClickListener = new DeleteContactClickListener(this);
    this.context = context;
  }

  /**
   * Binds the child views and their listeners
   * 
   */
  @Override
  protected void onFinishInflate() {
    // Child views exist only once inflation is done, so every lookup and listener hookup happens
    // here and not in the constructor.
    super.onFinishInflate();

    // Get the grid view, used to display contacts
    this.gridView = (FlowLayout) this.findViewById(R.id.grid_view);

    this.pickContactButton = (ImageView) findViewById(R.id.pick_contact);
    this.pickContactButton.setOnClickListener(new ContactsPickerClickListener(this));

    // The factory must be obtained before the autocompletion adapter, which is created through it.
    this.contactsManager = ContactListAdapterFactory.get(this.context);

    // Get the contacts list TextView
    this.contactsInput = (MultiAutoCompleteTextView) findViewById(R.id.contacts_list_tv);
    // prevent auto highlight on focus
    TextViewHelper.disableFocusHighlight(this.contactsInput);
    // Autocompletion adapter
    this.contactsAdapter = this.contactsManager.createAdapter(this.context);
    this.contactsInput.setAdapter(this.contactsAdapter);

    // Entries are separated by commas, the same separator readContactsFromInput splits on.
    this.contactsInput.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
    this.contactsInput.addTextChangedListener(new ContactsTextWatcher(this));
    this.contactsInput.setOnFocusChangeListener(new FocusKeyboardListener(this));
    this.contactsInput.setOnTouchListener(new SearchTouchListener(this));
    this.contactsInput.setOnEditorActionListener(new EditorActionListener(this));
    this.contactsInput.setOnClickListener(new CategoryDelegateClickListener(this));

    // Get the checking boxes
    this.hiddenContactsCheckBox = (CheckBox) findViewById(R.id.hidden_contacts_cb);
    this.fewContactsCheckBox = (CheckBox) findViewById(R.id.few_contacts_cb);
    this.fewContactsFrame = (LinearLayout) findViewById(R.id.few_contacts_frame);

    // Add the action listeners
    this.hiddenContactsCheckBox.setOnCheckedChangeListener(new CategoryCheckListener(this));
    this.fewContactsCheckBox.setOnCheckedChangeListener(new CategoryCheckListener(this));
  }

  /**
   * Returns whether the contacts input is empty or not
   * 
   * @return True if empty, else false
   */
  final boolean isInputEmpty() {
    // Input made only of whitespace counts as empty.
    return this.contactsInput.getText() == null || this.contactsInput.getText().toString() == null
        || this.contactsInput.getText().toString().trim().equals("");
  }

  /**
   * showErrorDialog
   * 
   * @param exceptionType
   *            The message string resource
   * @param args
   *            The message format arguments
   */
  private void showErrorDialog(final int exceptionType, final String... args) {

    View.OnClickListener action;

    // args fill the format placeholders of the given string resource.
    String errorMessage = this.context.getString(exceptionType, args);

    // The dialog is built first because each button listener below takes it as an argument.
    CustomDialog alertDialog = new CustomDialog(this.context, (byte) 0);

    // Only the parsing error gets ClearTextClickListener; every other resource uses
    // CloseDialogClickListener.
    switch (exceptionType) {
      case R.string.contacts_parsing_exception:
        action = new ClearTextClickListener(this, alertDialog);
        break;
      default:
        action = new CloseDialogClickListener(this, alertDialog);
        break;
    }
    alertDialog.resetContent();
    // set title
    alertDialog.setTitle(R.string.alert_dialog_failure_title);
    alertDialog.setMessage(errorMessage);
    // positive button text and listener
    alertDialog.setPositiveButton(R.string.alert_dialog_ok, action);
    alertDialog.show();
  }

  /**
   * Shows the contacts parsing error dialog
   * 
   * @param args
   *            The message format arguments
   */
  void showParsingError(final String[] args) {
    showErrorDialog(R.string.contacts_parsing_exception, args);
  }

  /**
   * Removes a chip from the grid view
   * 
   * @param button
   *            The chip to be removed
   */
  void removeButton(final View button) {
    if (Logger.isDebugEnabled()) {
      Log.d(TAG, "removeButton, button id=" + button.getId());
    }
    // Invalidating and forcing a new layout lets the remaining chips reflow.
    this.gridView.removeView(button);
    this.gridView.postInvalidate();
    this.gridView.forceLayout();
  }

  /**
   * Removes the first phone number of the given contact from the matching selected contact, and removes that contact
   * when it has no phone number left
   * 
   * @param contact
   *            The contact holding the phone number to remove
   */
  void removePhone(final VVMGreetingContact contact) {
    if (Logger.isDebugEnabled()) {
      Log.d(TAG, "removePhone(...) name: " + contact.toString());
    }
    // Only the first phone number of the given contact is looked for; a contact with no number
    // changes nothing.
    String[] phones = contact.getPhoneNumbers();
    String phone;
    if (phones != null && phones.length > 0) {
      phone = phones[0];
    }
    else {
      phone = "";
    }
    if (!phone.equals("")) {
      for (Iterator itr = this.contacts.iterator(); itr.hasNext();) {
        VVMGreetingContact existing = (VVMGreetingContact) itr.next();
        long existingId = existing.getId();
        long id = contact.getId();
        String existingName = existing.getName();
        String name = contact.getName();
        // Same contact: same non zero id, or no id and same name
        if ((existingId == id && existingId != 0L) || (existingId == 0L && existingName.equals(name))) {
          String[] existingPhones = existing.getPhoneNumbers();
          // At most one matching number is removed, and the selected contact is dropped once it
          // has no number left.
          for (int i = 0; i < existingPhones.length; i++) {
            if (existingPhones[i].equals(phone)) {
              existing.removePhoneNumber(existingPhones[i]);
              break;
            }
          }
          if (existing.getPhoneNumbers().length == 0) {
            this.contacts.remove(existing);
          }
          // Stops at the first matching contact, so any later entry with the same identity is left
          // untouched.
          return;
        }
      }
    }
  }

  /**
   * Shows the soft keyboard for the given view
   * 
   * @param view
   *            The view receiving the input
   */
  void showKeyboard(final View view) {
    // getSystemService can return null, so the keyboard is only requested when a manager is
    // available.
    InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }
  }

  /**
   * Adds a chip to the grid view
   * 
   * @param chipView
   *            The view to be displayed in the chip
   */
  public final void addChip(final Button chipView) {
    if (Logger.isDebugEnabled()) {
      Log.d(TAG, "addChip()");
    }

    this.gridView.addView(chipView, new FlowLayoutParams(2, 2));
    // Repaint the grid view (SUPER UGLY) and request it to layout its updates
    this.gridView.postInvalidate();
    this.gridView.forceLayout();
  }

  /**
   * Merge a contact into a contact list.
   * <p>
   * Merge is done on the name.
   * 
   * @param newContact
   * @param contactList
   * @return The array of ContactChangeKind. May return null if newContact has no phone number.
   */
  private static ContactChangeKind[] mergeContact(final VVMGreetingContact newContact, final ArrayList contactList) {

    boolean isAlreadyExists = false;
    ContactChangeKind[] contactChanges = null;
    if (Logger.isDebugEnabled()) {
      Log.d(TAG, "addContact(...) name: " + newContact.getName());
    }
    // récupérer les phones contacts de son telephone

    final String[] phones = newContact.getPhoneNumbers();

    // Store validate contact if not already exists
    ArrayList contactPhones = new ArrayList();

    // Invalid numbers are dropped and only logged; if none survive, nothing is merged and null is
    // returned.
    for (int i = 0; i < phones.length; i++) {
      try {
        contactPhones.add(ContactValidator.validatePhoneNumber(phones[i]));
      }
      catch (InvalidEntriesException e) {
        if (Logger.isDebugEnabled()) {
          Log.d(TAG, e.getMessage());
        }
      }
    }

    if (contactPhones.size() > 0) {
      // Entries with a blank name are skipped. A same-name entry takes the numbers and ends the
      // scan. Any other named entry seen before that removes from the candidates the numbers it
      // already holds.
      for (int j = 0; j < contactList.size(); j++) {
        VVMGreetingContact contact = (VVMGreetingContact) contactList.get(j);
        String cName = contact.getName().trim();
        String newName = newContact.getName().trim();

        // n'ajouter aucun conatct si son nom est null
        if (!cName.equals("")) {
          if (cName.equals(newName)) {
            // One result per validated number, in the order the numbers are written back to
            // newContact below.
            contactChanges = new ContactChangeKind[contactPhones.size()];
            int index = 0;
            // phone contact already exist
            for (Iterator itr = contactPhones.iterator(); itr.hasNext();) {
              String phone = (String) itr.next();
              int before = contact.getPhoneNumberCount();
              contact.addPhoneNumber(phone);
              // A number is NEW_DATA only if adding it grew the count; a number the contact
              // already had is IGNORED.
              if (contact.getPhoneNumberCount() > before) {
                contactChanges[index] = ContactChangeKind.NEW_DATA;
              }
              else {
                contactChanges[index] = ContactChangeKind.IGNORED;
              }
              index++;
            }

            // Add all the phone numbers
            newContact.setPhoneNumbers((String[]) contactPhones.toArray(new String[contactPhones.size()]));
            // Stops the scan, so entries after the same-name match are not compared.
            isAlreadyExists = true;
            break;

          }
          else {
            // parcourir les phones de l'ancien contact
            String[] oldPhones = contact.getPhoneNumbers();
            for (int k = 0; k < oldPhones.length; k++) {
              // comparer les numeros de telephone du nouveau contact
              for (Iterator itrP = contactPhones.iterator(); itrP.hasNext();) {
                String phoneToValidate = (String) itrP.next();
                if (VVMGreetingContact.arePhoneNumbersEqual(phoneToValidate, oldPhones[k])) {
                  // Removing through the iterator keeps the iteration valid while candidates are
                  // dropped.
                  itrP.remove();
                }
              }
            }
          }
        }
      }

      // Reached only when no same-name entry exists and some number survived. newContact itself is
      // appended, holding only the surviving numbers. Example: "Ann" with two valid numbers, one
      // already held by "Bob", is added with one number and the result [NEW_CONTACT].
      if (!isAlreadyExists && contactPhones.size() > 0) {
        // Add all the phone numbers
        newContact.setPhoneNumbers((String[]) contactPhones.toArray(new String[contactPhones.size()]));
        // Sized to the surviving numbers, so the result lines up index by index with newContact's
        // numbers.
        contactChanges = new ContactChangeKind[newContact.getPhoneNumberCount()];
        for (int i = 0; i < contactChanges.length; i++) {
          contactChanges[i] = ContactChangeKind.NEW_CONTACT;
        }
        contactList.add(newContact);
      }
    }

    return contactChanges;
  }

  /**
   * Adds all the contacts from the list passed in parameter to the view and checks the anonymous checkbox when the
   * anonymous contact is part of it.
   * 
   * @param addedContacts
   *            The list of contacts to be added
   */
  public final void addContacts(final VVMGreetingContact[] addedContacts) {

    if (Logger.isDebugEnabled()) {
      Log.d(TAG, "addContacts()");
    }

    if (addedContacts != null) {

      for (int i = 0; i < addedContacts.length; i++) {
        if (Logger.isDebugEnabled()) {
          Log.d(TAG, "contacts name to be added:" + addedContacts[i].getName());
        }
      }

      for (int i = 0; i < this.contacts.size(); i++) {
        if (Logger.isDebugEnabled()) {
          Log.d(TAG, "contacts name already exists:" + ((VVMGreetingContact) this.contacts.get(i)).getName());
        }
      }

      boolean requestHide = false;
      ContactChangeKind[] oldPhoneNumbersUpdate;
      VVMGreetingContact newContact;
      for (int i = 0; i < addedContacts.length; i++) {
        newContact = (VVMGreetingContact) addedContacts[i];
        // The anonymous entry never becomes a chip; it only checks the hidden callers box.
        if (!VVMGreetingContact.ANONYMOUS.getName().equals(newContact.getName())) {

          // Merge contacts
          int n = newContact.getPhoneNumberCount();
          oldPhoneNumbersUpdate = mergeContact(newContact, this.contacts);
          if (newContact.getPhoneNumberCount() != n) {
            requestHide = true;
          }

          String name = newContact.getName();
          // null means no valid number survived, which also requests the toast.
          if (oldPhoneNumbersUpdate != null) {

            // mergeContact left oldPhoneNumbersUpdate and the phone numbers the same length, so
            // index j matches in both.
            for (int j = 0; j < newContact.getPhoneNumberCount(); j++) {
              VVMGreetingContact displayContact = null;
              // Numbers the existing contact already held get no chip and request the toast.
              if (!oldPhoneNumbersUpdate[j].equals(ContactChangeKind.IGNORED)) {
                String contactPhone = newContact.getPhoneNumbers()[j];
                String contactName = CallerNameCursorAdapter.pickName(name, contactPhone);

                LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                Button chip = (Button) inflater.inflate(R.layout.bulle_contact, null);

                chip.setText(contactName);

                // Each chip carries its own contact holding just this number, which removePhone
                // later looks for as the first number.
                VVMGreetingContact contact = new VVMGreetingContact();
                contact.setId(newContact.getId());
                contact.setName(name);
                // Set number associated with this chip

                displayContact = contact;
                contact.setPhoneNumbers(new String[] {
                  contactPhone
                });
                chip.setTag(displayContact);

                // Attach click listener to the chip
                chip.setOnClickListener(this.chipClickListener);
                // Post the addition
                this.handler.postDelayed(new ButtonRunnable(this, chip), 0x64L);
              }
              else {
                requestHide = true;
              }
            }
          }
          else {
            requestHide = true;
          }
        }
        else {
          this.hiddenContactsCheckBox.setChecked(true);
        }
      }

      // reset text and notify
      this.contactsInput.clearComposingText();
      // The input is cleared on every call with a non-null array, including calls made from
      // setGreeting.
      this.contactsInput.setText("");

      if (requestHide) {
        CustomToast toast = CustomToast.createWithText(this.context,
            this.context.getString(R.string.contacts_not_added_exception), Toast.LENGTH_LONG);
        toast.show();
      }
    }

  }

  /**
   * Gets all the selected contacts
   * 
   * @return All the contacts selected by the user
   */
  protected final VVMGreetingContact[] getContacts() {
    // Returns a new array, but its elements are the same objects held in contacts.
    return (VVMGreetingContact[]) this.contacts.toArray(new VVMGreetingContact[this.contacts.size()]);
  }

  /**
   * Parses the content of the contacts list input and returns a list of VVMGreetingContact from the parsed text. These
   * contacts should appear as a list of comma-separated entry in the input, each entry being a phone number,
   * associated optionally to a name, with a following pattern: Name (phone).
   * 
   * @return The list of VVMGreetingContact created from the current contacts input text.
   * @throws InvalidEntriesException
   */
  public final VVMGreetingContact[] readContactsFromInput() throws InvalidEntriesException {

    if (Logger.isDebugEnabled()) {
      Log.d(TAG, "readContactsFromInput()");
    }

    VVMGreetingContact[] readContacts = new VVMGreetingContact[0];

    // Returns an empty array when the input is blank or the selected-contacts box is unchecked.
    if (!isInputEmpty() && this.fewContactsCheckBox.isChecked()) {

      ArrayList contactModels = new ArrayList();
      // get the list of contacts as a string
      String contactsString = this.contactsInput.getText().toString().trim();
      // Example: "Ann (123),456" gives "Ann (123)", read as name "Ann" and phone "123", and "456",
      // which becomes both name and phone.
      String[] contacts = contactsString.split(",");

      try {
        String contactNamePhone = null;
        for (int i = 0; i < contacts.length; i++) {

          contactNamePhone = contacts[i];

          if (Logger.isDebugEnabled()) {
            Log.d(TAG, "contactNamePhone: - " + contactNamePhone + "-");
          }

          int indexOfPrentis = contactNamePhone.indexOf("(");
          int indexOfClosePrentis = contactNamePhone.indexOf(")");

          // Only the first "(" and the first ")" are used; text after ")" is ignored.
          if ((indexOfPrentis != -1) && (indexOfClosePrentis != -1)) {

            if (indexOfClosePrentis < indexOfPrentis) {
              throw new InvalidEntriesException(contactNamePhone);
            }
            String contactName = contactNamePhone.substring(0, indexOfPrentis);
            String phoneNumber = contactNamePhone.substring(indexOfPrentis + 1, indexOfClosePrentis);

            if (Logger.isDebugEnabled()) {
              Log.d(TAG, "Contact name: " + contactName);
            }

            if (Logger.isDebugEnabled()) {
              Log.d(TAG, "Contact phone: " + phoneNumber);
            }

            String phone;

            phone = phoneNumber;

            String validatedPhone = ContactValidator.validatePhoneNumber(phone);
            VVMGreetingContact contact = new VVMGreetingContact();
            contact.setName(contactName.trim());
            contact.addPhoneNumber(validatedPhone);
            // Merging into the local list folds entries with the same name within the input; the
            // change kinds are not needed here.
            mergeContact(contact, contactModels);
          }

          else {
            // Empty entries, such as those between two consecutive commas, are skipped.
            if (!contactNamePhone.equals("")) {
              String validatedPhone = ContactValidator.validatePhoneNumber(contactNamePhone);
              VVMGreetingContact contact = new VVMGreetingContact();
              contact.setName(validatedPhone);
              contact.addPhoneNumber(validatedPhone);
              mergeContact(contact, contactModels);
            }
          }
        }

      }
      catch (InvalidEntriesException e) {
        // One invalid entry rejects the whole input, and the error carries the parsing-error
        // message text.
        throw new InvalidEntriesException(this.context.getString(R.string.contacts_parsing_exception));
      }
      readContacts = (VVMGreetingContact[]) contactModels.toArray(new VVMGreetingContact[0]);
    }
    return readContacts;
  }

  /**
   * To release Who categories view
   */
  public final void release() {
    if (Logger.isDebugEnabled()) {
      Log.d(TAG, "release()");
    }
    // Once released, addContacts must not be called, because the handler used to post chips is
    // gone.
    this.contactsManager = null;
    this.contactsAdapter = null;
    this.pickContactButton.setOnClickListener(null);
    this.contactsInput.setOnFocusChangeListener(null);
    this.contactsInput.setOnEditorActionListener(null);
    this.contactsInput.setOnClickListener(null);
    this.hiddenContactsCheckBox.setOnCheckedChangeListener(null);
    this.fewContactsCheckBox.setOnCheckedChangeListener(null);
    this.handler = null;

  }

  /**
   * Commit changes to modele
   * 
   * @return status : -1 if error otherwise 0
   */
  protected final int saveContacts() {

    int status = 0;

    try {

      // An unchecked box drops every selected contact; only greetingContact can remain.
      if (!this.fewContactsCheckBox.isChecked()) {
        this.contacts = new ArrayList();
      }
      else {

        VVMGreetingContact[] readContacts;
        // Text still in the input is parsed and merged on top of the contacts already held as
        // chips.
        readContacts = readContactsFromInput();

        // Update current contacts by the read contacts
        for (int i = 0; i < readContacts.length; i++) {
          mergeContact(readContacts[i], this.contacts);
        }
      }

      // greetingContact is appended without merging, so it counts toward the limit.
      if (this.greetingContact != null && !this.contacts.contains(this.greetingContact)) {
        this.contacts.add(this.greetingContact);
      }

      VVMGreetingContact[] models = (VVMGreetingContact[]) this.contacts.toArray(new VVMGreetingContact[this.contacts
          .size()]);

      // Status -1 with an error dialog when no contact is selected.
      if (models.length == 0) {
        if (Logger.isDebugEnabled()) {
          Log.d(TAG, "No selected contact");
        }
        showErrorDialog(R.string.contacts_exception);
        status = -1;
      }
      else if (models.length > this.maxContacts) {
        if (Logger.isDebugEnabled()) {
          Log.d(TAG, "Too many selected contact");
        }

        // The message argument is the excess over the limit: 103 contacts against a maximum of 100
        // gives 3.
        String errorMessage = this.context.getString(R.string.contacts_too_many, models.length - this.maxContacts);
        CustomDialog alertDialog = new CustomDialog(this.context, (byte) 0);
        View.OnClickListener action;
        action = new HideDialogClickListener(this, alertDialog);
        alertDialog.resetContent();
        // set title
        alertDialog.setTitle(R.string.alert_dialog_failure_title);
        alertDialog.setMessage(errorMessage);
        // positive button text and listener
        alertDialog.setPositiveButton(R.string.alert_dialog_ok, action);
        alertDialog.show();

        status = -1;
      }
      else {

        if (Logger.isDebugEnabled()) {
          for (int i = 0; i < models.length; i++) {
            Log.d(TAG, "Contact name: " + models[i].getName());

            for (int j = 0; j < models[i].getPhoneNumbers().length; j++) {
              Log.d(TAG, "Contact phone: " + models[i].getPhoneNumbers()[j]);
            }
          }
        }

        // setGreeting must have been called first. The model is written only when there are 1 to
        // 100 contacts.
        this.greetingModel.setContacts(models);
        this.greetingModel.setWhiteList(this.enabled);
      }

    }
    catch (InvalidEntriesException e) {
      showErrorDialog(R.string.contacts_parsing_exception);
      status = -1;
    }
    return status;
  }

  /**
   * Fill UI with greeting data
   * 
   * @param greeting
   */
  public final void setGreeting(final GreetingMedia greeting) {
    // Save the model for later updates
    this.greetingModel = greeting;
    // get models
    VVMGreetingContact[] models = this.greetingModel.getContacts();

    if (models != null && models.length > 0) {

      if (models != null && models.length > 0) {

        // A single anonymous entry means anonymous-only mode. Any other list checks the
        // selected-contacts box, and addContacts checks the hidden box if the anonymous entry is
        // in it.
        if (models.length == 1 && VVMGreetingContact.ANONYMOUS.getName().equals(models[0].getName())) {
          this.fewContactsCheckBox.setChecked(false);
          this.hiddenContactsCheckBox.setChecked(true);

        }
        else {
          this.fewContactsCheckBox.setChecked(true);
        }
      }
      else {
        this.fewContactsCheckBox.setChecked(true);
        this.hiddenContactsCheckBox.setChecked(false);
      }

      addContacts(models);

    }

  }
}
