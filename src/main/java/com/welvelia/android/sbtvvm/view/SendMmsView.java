/*
 * Drives the screen that sends a Call's audio as an MMS. Text typed in recipientsField is parsed
 * by getContacts, merged by mergeContact into the shared contacts list, and shown as one button
 * per accepted number or email by updateContactsButtons2. sendMms refuses an empty list, else sets
 * sending, navigates back and starts SendMmsToContactsThread; buildMessageData packs the form
 * fields and the Call's audio file into MmsData. When the audio is not local, getAudioFile starts
 * a download that onMediaDownload or onMessageStopped resolves. resetWifi2 restores Wi-Fi, called
 * by release2 unless a send is in flight and by MmsCallbackAdapter after the send.
 */
package com.welvelia.android.sbtvvm.view;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Toast;

import com.welvelia.android.api_compatibility.contacts.CallerNameCursorAdapter;
import com.welvelia.android.api_compatibility.contacts.ContactListAdapterFactory;
import com.welvelia.android.common.ViewProvider;
import com.welvelia.android.mms.MmsData;
import com.welvelia.android.mms.SendListener;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.android.sbtvvm.activity.MainActivityException;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;
import com.welvelia.android.sbtvvm.enabler.theme.CustomToast;
import com.welvelia.android.sbtvvm.util.ContactValidator;
import com.welvelia.android.sbtvvm.util.FlowLayout;
import com.welvelia.android.sbtvvm.util.FlowLayoutParams;
import com.welvelia.android.sbtvvm.view.greeting.InvalidEntriesException;
import com.welvelia.android.ui.widget.TextViewHelper;
import com.welvelia.vvm.data.cache.NotAvailableMediaException;
import com.welvelia.vvm.data.model.Call;
import com.welvelia.vvm.data.model.FileSource;
import com.welvelia.vvm.data.model.VVMGreetingContact;
import com.welvelia.vvm.download.DownloadEvent;
import com.welvelia.vvm.download.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class SendMmsView extends AbstractPlayerView implements ViewProvider {

    /**
     * Log tag.
     */
    protected static final String TAG6 = "[VVM " + SendMmsView.class.getSimpleName() + "]";

    /**
     * The SFRVVMMain passed to the constructor, kept as a Context; sendMms casts it back to
     * SFRVVMMain to reach the application.
     */
    final Context context;

    /**
     * Raw list of VVMGreetingContact holding the accepted recipients: updateContactsButtons2
     * merges into it, removeContact shrinks it, and sendMms and validateRecipients treat an empty
     * list as having no recipient.
     */
    ArrayList contacts = new ArrayList();

    /**
     * When true, resetWifi2 turns Wi-Fi back on if it is currently off; resetWifi2 leaves the flag
     * set.
     */
    boolean wifiStopped = false;

    /**
     * True from sendMms until resetWifi2 runs; while true, release2 skips its Wi-Fi reset and
     * leaves it to the send callbacks in MmsCallbackAdapter.
     */
    private boolean sending = false;

    public boolean stopRequested = false;
    /**
     * Marks a send waiting for the audio download: onMediaDownload calls sendMms on COMPLETE,
     * while a download ERROR or onMessageStopped clears it and posts a MediaFileMissingDialog task
     * instead.
     */
    boolean sendRequested = false;

    private Button activateButton;

    private Button cancelButton;

    /**
     * Comma-separated recipient text, read by getContacts and buildMessageData and emptied by
     * updateContactsButtons2 once its entries have been processed.
     */
    MultiAutoCompleteTextView recipientsField;
    private EditText subjectField;

    private EditText messageField;
    private ImageView pickContactButton;

    FlowLayout contactButtonsLayout;

    private ContactListAdapterFactory contactsManager;

    /**
     * The Call whose audio is sent; null after the constructor's setMessage(null) until a real
     * message is set.
     */
    private Call message;

    /**
     * Created on the constructing thread and used for the delayed button insertions; release2 sets
     * it to null, after which MmsCallbackAdapter makes a new one.
     */
    Handler handler2 = new Handler();
    private CallerNameCursorAdapter contactsAdapter;
    /**
     * Reset by setMessage and validateRecipients; validateRecipients sets its contactEmpty flag
     * when no recipient is left.
     */
    ContactValidationState audioHelper;

    /**
     * Looks up the widgets in the inflated layout, wires recipient auto-completion and the
     * listeners, then calls setMessage(null) so audioHelper and stopRequested start reset and the
     * Wi-Fi thread is started before any message is set.
     */
    public SendMmsView(final SFRVVMMain activity) {
        super(activity, R.layout.vvm_send_mms);

        if (Logger.isInfoEnabled()) {
            Logger.info(TAG6, "Building " + SendMmsView.class.getSimpleName());
        }
        context = activity;

        activateButton = (Button) root.findViewById(R.id.activate_btn);
        cancelButton = (Button) root.findViewById(R.id.annuler_btn);

        recipientsField = (MultiAutoCompleteTextView) root.findViewById(R.id.at_et);
        contactButtonsLayout = (FlowLayout) root.findViewById(R.id.contact_buttons_layout);

        subjectField = (EditText) root.findViewById(R.id.object_et);
        messageField = (EditText) root.findViewById(R.id.message_et);
        pickContactButton = (ImageView) root.findViewById(R.id.pick_contact);

        audioHelper = new ContactValidationState(this, (byte) 0);

        // Retrieve contacts
        contactsManager = ContactListAdapterFactory.get(context);
        TextViewHelper.disableFocusHighlight(recipientsField);
        contactsAdapter = contactsManager.createAdapter(context);
        recipientsField.setAdapter(contactsAdapter);
        // Entries are comma-separated, the same separator getContacts splits on.
        recipientsField.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

        // Set listeners
        recipientsField.setOnFocusChangeListener(new HideKeyboardOnFocusLostListener(this));
        recipientsField.setOnEditorActionListener(new ContactSearchEditorListener(this));
        recipientsField.addTextChangedListener(new ContactSearchTextWatcher(this));
        pickContactButton.setOnClickListener(new OpenContactPickerClickListener(this));

        // Register listeners
        cancelButton.setOnClickListener(new SendMmsClickListener(this));
        activateButton.setOnClickListener(new SendMmsSubmitClickListener(this));

        setMessage(null);
    }

    /**
     * Shows a one-button failure dialog whose text is the string resource theText formatted with
     * theArgs; the OK listener is given the dialog itself.
     */
    void showErrorDialog(int theText, final String... theArgs) {
        CustomDialog mWarningDialog = new CustomDialog(context, (byte) 0);
        View.OnClickListener mOk = new CancelButtonClickListener(this, mWarningDialog);

        mWarningDialog.resetContent();
        mWarningDialog.setTitle(R.string.alert_dialog_failure_title);
        // The cast passes theArgs as the varargs array of format arguments; callers in this class
        // pass an empty array.
        mWarningDialog.setMessage(context.getString(theText, (Object[]) theArgs));
        mWarningDialog.setPositiveButton(R.string.alert_dialog_ok, mOk);
        mWarningDialog.show();
    }

    /**
     * Takes a contact button off the screen only; the matching entry in contacts is removed
     * separately by removeContact.
     */
    void removeButton(View pButton) {
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG6, "removeButton, button id=" + pButton.getId());
        }
        contactButtonsLayout.removeView(pButton);
        // postInvalidate asks for a redraw and forceLayout marks the layout for re-measuring, so
        // the remaining buttons reflow.
        contactButtonsLayout.postInvalidate();
        contactButtonsLayout.forceLayout();
    }

    /**
     * Removes one value of pContact from the stored entry with an exactly equal name: its first
     * phone number if it has any, else its first email. The search stops at the first name match
     * whether or not the value was found. Example: stored Ann holding N1 and N2; removing Ann with
     * N2 leaves Ann with N1, and removing Ann with N1 next empties her and drops the entry.
     */
    void removeContact(VVMGreetingContact pContact) {
        String[] thePhoneNumbers = pContact.getPhoneNumbers();
        String[] theEmails = pContact.getEmails();

        if ((thePhoneNumbers != null) && (thePhoneNumbers.length > 0)) {
            for (int i = 0; i < contacts.size(); i++) {
                VVMGreetingContact aContact = (VVMGreetingContact) contacts.get(i);
                if (aContact.getName().equals(pContact.getName())) {
                    String[] theNumbers = aContact.getPhoneNumbers();
                    for (int j = 0; j < theNumbers.length; j++) {
                        // Values are compared with plain string equality, and only the first equal
                        // value is removed.
                        if (theNumbers[j].equals(thePhoneNumbers[0])) {
                            aContact.removePhoneNumber(theNumbers[j]);
                            break;
                        }
                    }
                    if (aContact.getPhoneNumbers().length == 0) {
                        // The matched stored entry is removed once it holds no phone number.
                        contacts.remove(aContact);
                    }
                    return;
                }
            }
            return;
        }

        if ((theEmails != null) && (theEmails.length > 0)) {
            for (int i = 0; i < contacts.size(); i++) {
                VVMGreetingContact aContact = (VVMGreetingContact) contacts.get(i);
                if (aContact.getName().equals(pContact.getName())) {
                    String[] theContactEmails = aContact.getEmails();
                    for (int j = 0; j < theContactEmails.length; j++) {
                        if (theContactEmails[j].equals(theEmails[0])) {
                            aContact.removeEmail(theContactEmails[j]);
                            break;
                        }
                    }
                    // As for phone numbers, an entry left without any email is dropped from the
                    // list.
                    if (aContact.getEmails().length == 0) {
                        contacts.remove(aContact);
                    }
                    return;
                }
            }
            return;
        }
    }

    /**
     * The recipient text is copied as typed, a blank subject or body falls back to the field hint,
     * and the audio file is taken from message when available.
     */
    final MmsData buildMessageData() {
        MmsData theData = new MmsData();

        // Recipient
        theData.recipient = recipientsField.getText().toString();

        // Subject
        String theSubject = subjectField.getText().toString();
        // A blank subject takes the hint; a hint splitting into exactly two parts on ':' gives its
        // trimmed second part, e.g. "Subject: Hello" yields "Hello", while a hint with no or
        // several colons is used whole. The chosen subject is stored in the sender field, and a
        // typed one is kept untrimmed.
        if ((theSubject == null) || theSubject.trim().equals("")) {
            theSubject = subjectField.getHint().toString();
            String theHintParts[] = theSubject.split(":");
            if ((theHintParts != null) && (theHintParts.length == 2)) {
                theData.sender = theHintParts[1].trim();
            } else {
                theData.sender = theSubject;
            }
        } else {
            theData.sender = subjectField.getText().toString();
        }

        // Message Body
        String theText = messageField.getText().toString();
        if ((theText == null) || theText.trim().equals("")) {
            // setMessage fills this hint with the originator and the message date and time.
            theText = messageField.getHint().toString();
        }
        theData.text = theText;

        // Audio File
        try {
            // With no message, the thrown exception takes the same catch path as a missing file,
            // so theData.file is simply left unset.
            if (message == null) {
                throw new NotAvailableMediaException("mMessage==null");
            }
            File theFile = message.getFile();
            if (Logger.isInfoEnabled()) {
                Logger.info(TAG6, "theData.audioFile=" + theFile.getAbsolutePath());
            }
            theData.file = theFile;
        } catch (NotAvailableMediaException myE) {
            if (Logger.isInfoEnabled()) {
                Logger.info(TAG6, "theData.audioFile not available for " + message);
            }
        }
        theData.name = "Record";
        theData.contentType = "audio/amr";

        if (Logger.isInfoEnabled()) {
            Logger.info(TAG6, "theData.recipient=" + theData.recipient);
            Logger.info(TAG6, "theData.subject=" + theData.sender);
            Logger.info(TAG6, "theData.text=" + theData.text);
        }

        return theData;
    }

    @Override
    public final View getView() {
        return root;
    }

    public final void addContactButton(Button pButtonContact) {
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG6);
        }
        contactButtonsLayout.addView(pButtonContact, new FlowLayoutParams(2, 2));
        contactButtonsLayout.postInvalidate();
        contactButtonsLayout.forceLayout();
    }

    /**
     * Merges pContact into pAllContacts and returns one ContactChangeKind per value kept on
     * pContact, or null when nothing valid remains. Emails are only looked at when pContact has no
     * phone number at all. NEW_DATA marks a value added to an existing entry of the same name,
     * IGNORED a value that entry already had, NEW_CONTACT each value of a newly appended contact.
     * pContact's list is replaced by the kept values, so the array lines up index by index with
     * it.
     */
    private static ContactChangeKind[] mergeContact(VVMGreetingContact pContact, ArrayList pAllContacts) {
        final String contact = "addContact(...) name: ";
        String s = new StringBuilder(contact).append(pContact.getName()).toString();
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG6, s);
        }

        String[] pHoneNumbers = pContact.getPhoneNumbers();
        ArrayList<String> numbers = new ArrayList<String>();

        if ((pHoneNumbers != null) && (pHoneNumbers.length > 0)) {
            ContactChangeKind[] theReturn = null;

            // Each number is normalized; one that ContactValidator rejects is logged and left out.
            for (int i = 0; i < pHoneNumbers.length; i++) {
                try {
                    String theNormalizedPhoneNumber = ContactValidator.normalizePhoneNumber(pHoneNumbers[i]);
                    numbers.add(theNormalizedPhoneNumber);
                } catch (InvalidEntriesException invalid) {
                    if (Logger.isDebugEnabled()) {
                        Logger.debug(TAG6, invalid.getMessage());
                    }
                }
            }

            // With no valid number left, theReturn stays null.
            if (numbers.size() > 0) {
                boolean userExists = false;
                int existingUserIndex;

                for (existingUserIndex = 0; existingUserIndex < pAllContacts.size(); existingUserIndex++) {
                    VVMGreetingContact aContact = (VVMGreetingContact) pAllContacts.get(existingUserIndex);
                    String aContactName = aContact.getName().trim();
                    String pContactName = pContact.getName().trim();
                    // Stored entries with a blank name are skipped for both name matching and
                    // duplicate removal.
                    if (!aContactName.equals("")) {
                        if (aContactName.equals(pContactName)) {
                            userExists = true;
                            // Sized to numbers as it stands now, after numbers held by other names
                            // earlier in the list have been removed.
                            theReturn = new ContactChangeKind[numbers.size()];
                            int newNumberIndex = 0;

                            for (String number : numbers) {
                                int oldCount = aContact.getPhoneNumberCount();
                                aContact.addPhoneNumber(number);
                                // The count change tells the outcome: no growth means the entry
                                // already had the number.
                                if (aContact.getPhoneNumberCount() > oldCount) {
                                    theReturn[newNumberIndex] = ContactChangeKind.NEW_DATA;
                                } else {
                                    theReturn[newNumberIndex] = ContactChangeKind.IGNORED;
                                }
                                newNumberIndex++;
                            }
                            // pContact keeps the normalized list so callers can index its numbers
                            // in step with theReturn.
                            pContact.setPhoneNumbers(numbers.toArray(new String[numbers.size()]));
                            break;
                        } else {
                            // A number already held by another named entry is removed from the
                            // candidates, so one number maps to one name; only entries before a
                            // same-name match are checked, since the loop stops there. Example:
                            // Bob holds N1, and Ann arrives with N1 and N2 while no Ann is stored;
                            // Ann is appended with N2 alone and the result is one NEW_CONTACT.
                            String[] theNumbers = aContact.getPhoneNumbers();
                            for (int j = 0; j < theNumbers.length; j++) {
                                for (Iterator<String> numberIterator = numbers.iterator(); numberIterator.hasNext();) {
                                    if (VVMGreetingContact.arePhoneNumbersEqual(numberIterator.next(), theNumbers[j])) {
                                        numberIterator.remove();
                                    }
                                }
                            }
                        }
                    }
                }

                // A contact whose numbers all belonged to other names is not appended, and null is
                // returned.
                if (!userExists) {
                    if (numbers.size() > 0) {
                        pContact.setPhoneNumbers(numbers.toArray(new String[numbers.size()]));
                        theReturn = new ContactChangeKind[pContact.getPhoneNumberCount()];
                        for (int j = 0; j < theReturn.length; j++) {
                            theReturn[j] = ContactChangeKind.NEW_CONTACT;
                        }
                        pAllContacts.add(pContact);
                    }
                }
            }

            return theReturn;
        } else {
            // Emails are only checked with isValidEmail, not normalized, and not compared against
            // other names' emails.
            String[] theEmails = pContact.getEmails();
            ArrayList<String> theValidEmails = new ArrayList<String>();

            if ((theEmails != null) && (theEmails.length > 0)) {
                for (int i = 0; i < theEmails.length; i++) {
                    if (ContactValidator.isValidEmail(theEmails[i])) {
                        theValidEmails.add(theEmails[i]);
                    }
                }
            }

            if (theValidEmails.size() > 0) {
                ContactChangeKind[] theReturn = new ContactChangeKind[theValidEmails.size()];
                boolean userExists = false;

                for (int existingUserIndex = 0; existingUserIndex < pAllContacts.size(); existingUserIndex++) {
                    VVMGreetingContact aContact = (VVMGreetingContact) pAllContacts.get(existingUserIndex);
                    if (Logger.isDebugEnabled()) {
                        Logger.debug(TAG6, "aContact.getName().trim(): " + aContact.getName().trim());
                    }
                    String aContactName = aContact.getName().trim();
                    if (!aContactName.equals("")) {
                        // Unlike the phone path, names are compared untrimmed here, though
                        // blankness is tested on the trimmed name.
                        if (aContact.getName().equals(pContact.getName())) {
                            userExists = true;
                            for (int newEmailIndex = 0; newEmailIndex < theValidEmails.size(); newEmailIndex++) {
                                int oldCount = aContact.getEmailCount();
                                aContact.addEmail(theValidEmails.get(newEmailIndex));
                                if (aContact.getEmailCount() > oldCount) {
                                    theReturn[newEmailIndex] = ContactChangeKind.NEW_DATA;
                                } else {
                                    theReturn[newEmailIndex] = ContactChangeKind.IGNORED;
                                }
                            }
                            pContact.setEmails(theValidEmails);
                            break;
                        }
                    }
                }

                if (!userExists) {
                    pContact.setEmails(theValidEmails);
                    // The array follows pContact's email count after setEmails, not the size of
                    // theValidEmails.
                    int numberOfEmails = pContact.getEmailCount();
                    theReturn = new ContactChangeKind[numberOfEmails];
                    for (int j = 0; j < theReturn.length; j++) {
                        theReturn[j] = ContactChangeKind.NEW_CONTACT;
                    }
                    pAllContacts.add(pContact);
                }

                return theReturn;

            } else {
                return null;
            }
        }
    }

    /**
     * Merges each contact into the contacts field, makes a button for every value newly added,
     * then clears the recipient text. One toast is shown if anything was lost: a contact with
     * nothing valid (null kinds), a value already present (IGNORED), or a contact whose value
     * count changed during the merge.
     */
    void updateContactsButtons2(VVMGreetingContact[] pContacts) {
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG6, "updateContactsButtons(...), contacts size=" + pContacts.length);
        }
        boolean showErrorMessage = false;
        for (int i = 0; i < pContacts.length; i++) {
            VVMGreetingContact contact = pContacts[i];

            final int phoneNumbersBeforeMerge = contact.getPhoneNumberCount();
            final int emailsBeforeMerge = contact.getEmailCount();

            ContactChangeKind[] theKinds = mergeContact(contact, contacts);

            final int phoneNumbersAfterMerge = contact.getPhoneNumberCount();
            final int emailsAfterMerge = contact.getEmailCount();

            // A change in count means mergeContact dropped values, e.g. two numbers in, one
            // rejected by normalization, one left.
            if (phoneNumbersAfterMerge != phoneNumbersBeforeMerge) {
                showErrorMessage = true;
            }
            if (emailsAfterMerge != emailsBeforeMerge) {
                showErrorMessage = true;
            }

            String contactName = contact.getName();
            if (theKinds != null) {
                // Phone numbers are checked first, matching mergeContact's choice, so theKinds[j]
                // lines up with getPhoneNumbers()[j].
                if ((contact.getPhoneNumbers() != null) && (contact.getPhoneNumberCount() > 0)) {
                    for (int j = 0; j < contact.getPhoneNumbers().length; j++) {
                        if (!theKinds[j].equals(ContactChangeKind.IGNORED)) {
                            String pickName = CallerNameCursorAdapter.pickName(contactName, contact.getPhoneNumbers()[j]);
                            // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE;
                            // each button carries the whole contact as its tag and uses
                            // contactClickListener, a ContactDeleteClickListener.
                            Button myButton = (Button) ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.bulle_contact, null);
                            myButton.setText(pickName);
                            myButton.setTag(contact);
                            myButton.setOnClickListener(contactClickListener);
                            // The button is not added here but by a task posted on handler2 100 ms
                            // later.
                            handler2.postDelayed(new ApplyButtonStateTask(this, myButton), 100);
                        } else {
                            showErrorMessage = true;
                        }
                    }
                } else if ((contact.getEmails() != null) && (contact.getEmailCount() > 0)) {
                    for (int j = 0; j < contact.getEmails().length; j++) {
                        if (!theKinds[j].equals(ContactChangeKind.IGNORED)) {
                            String pickName = CallerNameCursorAdapter.pickName(contactName, contact.getEmails()[j]);
                            Button myButton = (Button) ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.bulle_contact, null);
                            myButton.setText(pickName);
                            myButton.setTag(contact);
                            myButton.setOnClickListener(contactClickListener);
                            // Email buttons use ApplyButtonStateAltTask instead, with the same 100
                            // ms delay.
                            handler2.postDelayed(new ApplyButtonStateAltTask(this, myButton), 100);
                        } else {
                            showErrorMessage = true;
                        }
                    }
                }
            } else {
                // null kinds mean nothing from this contact was kept.
                showErrorMessage = true;
            }
        }

        // The text is cleared even when entries were rejected; the toast is the only trace of
        // them.
        recipientsField.clearComposingText();
        recipientsField.setText("");
        if (showErrorMessage) {
            CustomToast mSendMmsError = CustomToast.createWithText(context, context.getString(R.string.contacts_not_added_exception), Toast.LENGTH_LONG);
            mSendMmsError.show();
        }
    }

    /**
     * Resets audioHelper, turns the recipient text into contacts and buttons, then sets
     * contactEmpty when the contacts list, which also holds earlier recipients, is still empty.
     */
    void validateRecipients() {
        audioHelper.reset();
        updateContactsButtons2(getContacts());
        // Flag the state when no valid recipient remains
        if ((contacts == null) || (contacts.size() <= 0)) {
            audioHelper.contactEmpty = true;
        }
    }

    /**
     * Instance initializers run before the constructor body, so this listener and mmsListener
     * exist before any button is built or send started, despite being declared down here.
     */
    View.OnClickListener contactClickListener = new ContactDeleteClickListener(this);

    SendListener mmsListener = new MmsCallbackAdapter(this);

    /**
     * Turns Wi-Fi back on and reconnects only when wifiStopped is set and Wi-Fi is currently off;
     * sending is cleared in every case, which re-enables the Wi-Fi reset in release2.
     */
    public final void resetWifi2() {
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG6, "resetWifi() called ( was wifiStopped = " + wifiStopped + ")");
        }
        if (wifiStopped) {
            WifiManager myWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (!myWifiManager.isWifiEnabled()) {
                myWifiManager.setWifiEnabled(true);
                myWifiManager.reconnect();
            }
        }
        sending = false;
    }

    /**
     * Contacts supplied from outside go through the same merge and button path as typed ones,
     * without resetting audioHelper.
     */
    public final void addContacts(VVMGreetingContact[] pContacts) {
        updateContactsButtons2(pContacts);
    }

    public final void requestStop() {
        stopRequested = true;
    }

    /**
     * Tracks the download of the current message; other media or other calls are only logged.
     * DOWNLOADING shows progress as the seek bar's secondary progress, COMPLETE starts a pending
     * play and then a pending send, ERROR cancels both.
     */
    public final void onMediaDownload(DownloadEvent pEvent, FileSource pMedia) {
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG6, "onMediaDownload " + pEvent.getStatus() + " isPlayRequested=" + playRequested);
        }
        if (pMedia instanceof Call) {
            Call dMessage = (Call) pMedia;
            if (dMessage.getCallId().isSameAs(message.getCallId())) {
                switch (pEvent.getStatus()) {
                    case DOWNLOADING:
                        seekBar.setMax(pEvent.getSize());
                        seekBar.setSecondaryProgress(pEvent.getDownloaded());
                        break;
                    case COMPLETE:
                        seekBar.setMax(pEvent.getSize());
                        // The counterpart of the applyTheme(true) that getAudioFile calls when it
                        // starts the download.
                        activity.applyTheme(false);
                        if (playRequested) {
                            try {
                                dMessage.getFile();
                            } catch (NotAvailableMediaException e) {
                                if (Logger.isDebugEnabled()) {
                                    Logger.debug(TAG6);
                                    // If the file is still unavailable, the break leaves the
                                    // switch, so neither play nor a pending send runs and
                                    // sendRequested stays set.
                                    break;
                                }
                                break;
                            }
                            play();
                        }
                        if (sendRequested) {
                            sendRequested = false;
                            sendMms();
                            break;
                        }
                        break;
                    case ERROR:
                        // A failed download ends any pending play and clears the progress, then
                        // posts a MediaFileMissingDialogRetryTask for a waiting send or else a
                        // DownloadErrorResetIconRetryTask, both through runOnUiThread.
                        playRequested = false;
                        activity.applyTheme(false);
                        seekBar.setSecondaryProgress(0);
                        if (sendRequested) {
                            sendRequested = false;
                            activity.runOnUiThread(new MediaFileMissingDialogRetryTask(this));
                            break;
                        } else {
                            activity.runOnUiThread(new DownloadErrorResetIconRetryTask(this));
                            break;
                        }
                }
            } else if (Logger.isDebugEnabled()) {
                Logger.debug(TAG6, "  ID=" + dMessage.getCallId() + ", not the current message");
            }
        } else if (Logger.isDebugEnabled()) {
            Logger.debug(TAG6);
        }
    }

    /**
     * Resets audioHelper and stopRequested and, for a non-null message, writes the body hint from
     * the originator, the date and the time. A WifiRestartThread is started on every call,
     * including setMessage(null).
     */
    public final void setMessage(Call pMessage) {
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG6);
        }
        audioHelper.reset();
        message = pMessage;
        stopRequested = false;
        if (message != null) {
            String originator = message.getOriginator();
            StringBuilder myHintBuilder = new StringBuilder();
            long msgDate = message.getDate();
            if (originator == null) {
                myHintBuilder.append(context.getString(R.string.sendmms_hint_message_contact_unknown));
            } else {
                myHintBuilder.append(context.getString(R.string.sendmms_hint_message_contact, originator));
            }
            Calendar mCalendar = Calendar.getInstance();
            // Calendar fields 5, 2 and 1 are DAY_OF_MONTH, MONTH and YEAR; MONTH counts from 0,
            // hence the +1. Now and the message date are both read in the default time zone.
            int currentDay = mCalendar.get(5);
            int currentMonth = mCalendar.get(2) + 1;
            int currentYear = mCalendar.get(1);
            mCalendar.setTimeInMillis(msgDate);
            int messageDay = mCalendar.get(5);
            int messageMonth = mCalendar.get(2) + 1;
            int messageYear = mCalendar.get(1);
            // The same calendar day gives the today wording, anything else the day and month form,
            // e.g. day 3 and month 7.
            if ((currentDay == messageDay) && (currentMonth == messageMonth) && (currentYear == messageYear)) {
                myHintBuilder.append(context.getString(R.string.sendmms_hint_message_today, originator));
            } else {
                myHintBuilder.append(context.getString(R.string.sendmms_hint_message_date, originator, messageDay, messageMonth));
            }
            Time myTime = new Time();
            myTime.set(msgDate);
            // Appends hour and minute, e.g. 09h05 for 9:05.
            myHintBuilder.append(myTime.format("%Hh%M"));
            messageField.setHint(myHintBuilder.toString());
        }
        new WifiRestartThread(this, "disconnectWifi_" + System.currentTimeMillis()).start();
    }

    /**
     * Called when the current message cannot be played or fetched; getAudioFile calls it when the
     * download request fails. Like a download ERROR, it clears playRequested and either reports
     * missing media to a waiting send or posts the icon reset task.
     */
    public final void onMessageStopped(Call pMessage) {
        if ((message != null) && (pMessage.getCallId().isSameAs(message.getCallId()))) {
            playRequested = false;
            activity.applyTheme(false);
            if (sendRequested) {
                sendRequested = false;
                activity.runOnUiThread(new MediaFileMissingDialogTask(this));
            } else {
                activity.runOnUiThread(new DownloadErrorResetIconTask(this));
            }
        }
    }

    /**
     * Parses recipientsField without touching the contacts field: the trimmed text is split on
     * commas, and each piece is either "name (value)" or a bare value, the value tried as a phone
     * number first and as an email second. Pieces matching neither raise one parsing dialog for
     * the whole text; a blank field yields an empty array.
     */
    public final VVMGreetingContact[] getContacts() {
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG6);
        }
        boolean showErrorMessage = false;
        VVMGreetingContact[] onlyValidContacts = null;
        if ((recipientsField.getText() != null) && (recipientsField.getText().toString() != null) && !recipientsField.getText().toString().trim().equals("")) {
            if (Logger.isDebugEnabled()) {
                Logger.debug(TAG6);
            }
            // This local list shadows the contacts field; merging into it collapses repeats within
            // the text before updateContactsButtons2 merges against the stored recipients.
            ArrayList contacts = new ArrayList();
            // split drops trailing empty strings, so text ending with the tokenizer's comma, e.g.
            // "Ann (N1), ", gives the single piece "Ann (N1)".
            String[] contactNamePhoneTab = recipientsField.getText().toString().trim().split(",");
            for (int i = 0; i < contactNamePhoneTab.length; i++) {
                String contactNamePhone = contactNamePhoneTab[i];
                final String contactString = "contactNamePhone: - ";
                String strlog = new StringBuilder(contactString).append(contactNamePhone).append("-").toString();
                if (Logger.isDebugEnabled()) {
                    Logger.debug(TAG6, strlog);
                }
                // The last '(' and last ')' delimit the value, so "Ann (home) (N1)" gives the name
                // "Ann (home)" after trimming and the value N1.
                int startContactPhoneIndex = contactNamePhone.lastIndexOf("(");
                int endContactPhoneIndex = contactNamePhone.lastIndexOf(")");
                if ((startContactPhoneIndex == -1) || (endContactPhoneIndex == -1) || (startContactPhoneIndex > endContactPhoneIndex)) {
                    // Only an exactly empty piece is skipped; a bare value becomes both the name
                    // and the value of its contact.
                    if (!contactNamePhone.equals("")) {
                        try {
                            contactNamePhone = ContactValidator.normalizePhoneNumber(contactNamePhone);
                            VVMGreetingContact theGreetingContact = new VVMGreetingContact();
                            theGreetingContact.setName(contactNamePhone);
                            theGreetingContact.addPhoneNumber(contactNamePhone);
                            mergeContact(theGreetingContact, contacts);
                        } catch (InvalidEntriesException invalid) {
                            // normalizePhoneNumber throwing is the signal to try the piece as an
                            // email.
                            if (ContactValidator.isValidEmail(contactNamePhone)) {
                                VVMGreetingContact theGreetingContact2 = new VVMGreetingContact();
                                theGreetingContact2.setName(contactNamePhone);
                                theGreetingContact2.addEmail(contactNamePhone);
                                mergeContact(theGreetingContact2, contacts);
                            } else {
                                showErrorMessage = true;
                            }
                        }
                    }
                } else {
                    String contactName = contactNamePhone.substring(0, startContactPhoneIndex);
                    String contactPhone = contactNamePhone.substring(startContactPhoneIndex + 1, endContactPhoneIndex);
                    if (Logger.isDebugEnabled()) {
                        Logger.debug(TAG6, "Contact name: " + contactName);
                    }
                    if (Logger.isDebugEnabled()) {
                        Logger.debug(TAG6, "Contact data: " + contactPhone);
                    }
                    try {
                        contactPhone = ContactValidator.normalizePhoneNumber(contactPhone);
                        VVMGreetingContact theGreetingContact3 = new VVMGreetingContact();
                        theGreetingContact3.setName(contactName.trim());
                        theGreetingContact3.addPhoneNumber(contactPhone);
                        mergeContact(theGreetingContact3, contacts);
                    } catch (InvalidEntriesException invalid) {
                        if (ContactValidator.isValidEmail(contactPhone)) {
                            VVMGreetingContact theGreetingContact4 = new VVMGreetingContact();
                            theGreetingContact4.setName(contactName.trim());
                            theGreetingContact4.addEmail(contactPhone);
                            mergeContact(theGreetingContact4, contacts);
                        } else {
                            showErrorMessage = true;
                        }
                    }
                }
            }
            // The dialog is raised once, after all pieces; the valid pieces are still returned.
            if (showErrorMessage) {
                String[] strarr = new String[0];
                showErrorDialog(R.string.contacts_parsing_exception, strarr);
            }
            onlyValidContacts = (VVMGreetingContact[]) contacts.toArray(new VVMGreetingContact[0]);
        } else {
            onlyValidContacts = new VVMGreetingContact[0];
        }
        return onlyValidContacts;
    }

    /**
     * An empty contacts list shows the contact error dialog and stops. Otherwise sending is set
     * before navigating back, so release2 leaves Wi-Fi alone, and the send itself runs on
     * SendMmsToContactsThread.
     */
    public final void sendMms() {
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG6);
        }
        if ((contacts == null) || (contacts.size() <= 0)) {
            String[] strarr = new String[0];
            showErrorDialog(R.string.sendmms_contact_error, strarr);
            return;
        }
        sending = true;
        VVMApplication theApplication = (VVMApplication) ((SFRVVMMain) context).getApplication();
        Bundle theBundle = new Bundle();
        theBundle.putString("backview", "/vvm/sendmms");
        theApplication.goBack(theBundle);
        new SendMmsToContactsThread(this, "sendMMS_" + System.currentTimeMillis()).start();
    }

    /**
     * Returns the local audio file, or null when it is not available yet. A missing file starts a
     * download of message through the profile's fetchCalls, whose progress arrives in
     * onMediaDownload; if MainActivityException is thrown, onMessageStopped ends any pending play
     * or send right away.
     */
    @Override
    protected final File getAudioFile() {
        File theAudioFile = null;
        if (message != null) {
            if (Logger.isVerboseEnabled()) {
                Logger.verbose(TAG6);
            }
            try {
                theAudioFile = message.getFile();

            } catch (NotAvailableMediaException myE) {
                if (Logger.isDebugEnabled()) {
                    Logger.debug(TAG6);
                }
                activity.applyTheme(true);
                try {
                    Call[] messagesToDownload = {message};
                    activity.postDeferredCheck().getProfile().fetchCalls(messagesToDownload);
                } catch (MainActivityException y1) {
                    if (Logger.isErrorEnabled()) {
                        Logger.error(TAG6, y1.getClass().getSimpleName());
                    }
                    onMessageStopped(message);
                }
            }
        }

        return theAudioFile;
    }

    public final ContactValidationState getAudioHelper() {
        return audioHelper;
    }

    /**
     * Runs the base release, drops the button listeners and the recipient focus and editor
     * listeners, and nulls handler2. The Wi-Fi reset is skipped while a send is in flight, since
     * MmsCallbackAdapter calls resetWifi2 when the send reports back.
     */
    public final void release2() {
        if (Logger.isVerboseEnabled()) {
            Logger.verbose(TAG6);
        }
        super.release();
        activity.applyTheme(false);
        activateButton.setOnClickListener(null);
        cancelButton.setOnClickListener(null);
        handler2 = null;
        recipientsField.setOnFocusChangeListener(null);
        recipientsField.setOnEditorActionListener(null);

        if (!sending) {
            resetWifi2();
        }
    }
}
