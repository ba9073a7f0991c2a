/*
 * Drives the screen that edits one voicemail greeting. It loads a GreetingMedia into the label
 * field, the contact or planning sub-views and the audio controls, and lets the user record over a
 * temporary file and play it back. It then rebuilds a GreetingMedia from the screen, checks it
 * through the data session and stores it in the profile repository. Callers run setScreenMode,
 * then setGreeting, then updateLayoutForScreen, because later steps read screenModeName, the
 * button layouts and greetingCategory set by earlier ones. Saving runs saveGreeting,
 * buildGreeting, validateAndSave and the repository, and the recordingStopped flag set by
 * stopRecording decides which file and save flag that path uses.
 */
package com.welvelia.android.sbtvvm.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.welvelia.android.common.ViewProvider;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.UnconditionalGreetingFinder;
import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.android.sbtvvm.activity.MainActivityException;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;
import com.welvelia.android.sbtvvm.enabler.theme.ThemeDialog;
import com.welvelia.android.sbtvvm.audio.AudioRecorder;
import com.welvelia.vvm.data.cache.CheckResult;
import com.welvelia.vvm.data.cache.NotAvailableMediaException;
import com.welvelia.vvm.data.db.DatabaseException;
import com.welvelia.vvm.data.model.GreetingCategory;
import com.welvelia.vvm.data.model.GreetingId;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.GreetingType;
import com.welvelia.vvm.data.model.PlanningPeriod;
import com.welvelia.vvm.data.model.SyncAction;
import com.welvelia.vvm.data.model.SyncStatus;
import com.welvelia.vvm.data.model.TimeOfDay;
import com.welvelia.vvm.data.model.VVMGreetingContact;
import com.welvelia.vvm.data.model.VoicemailRepository;
import com.welvelia.vvm.download.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Inherits root, activity, playControl, seekBar, player, handler and prepared from the player
 * view, and serves root through getView for ViewProvider.
 */
public class GreetingParametersView extends AbstractPlayerView implements ViewProvider {
    static final String TAG7 = GreetingParametersView.class.getSimpleName();;

    /**
     * Planning sub-view: setGreeting loads the recurrence into it, and buildGreeting has it
     * applyTo each new greeting.
     */
    SFRWhenCategoriesView whenView;
    /**
     * Contact sub-view: saveGreeting copies its contacts onto the greeting and aborts the save
     * when saveContacts returns -1.
     */
    SFRWhoCategoriesView whoView;
    LinearLayout titleLayout;
    private LinearLayout nameSurnameFrame;
    CheckBox nameSurnameCheckbox;
    EditText nameEdit;
    /**
     * Created lazily on the first validateAndSave and then reused; each failure message starts
     * with resetContent so that text and buttons from an earlier failure do not remain.
     */
    CustomDialog progressDialog;
    /**
     * Set on every built greeting when non-null; replaced by setNewGreetingId, and getGreetingId
     * needs it non-null.
     */
    private GreetingId greetingId;
    /**
     * Model category derived in setGreeting from greetingCategory: WHEN gives PLANNING, WHO gives
     * CONTACTS, and anything else gives UNCONDITIONAL.
     */
    GreetingCategory conditionType;
    /**
     * Screen category passed to setGreeting; it picks the layout, the rules applied in
     * validateAndSave and the extra data saveGreeting gathers.
     */
    GreetingParameterType greetingCategory;
    /**
     * Name of the current GreetingMode, compared as a string; it stays null until setScreenMode,
     * so every method that calls equals on it needs that call first.
     */
    private String screenModeName;
    private TextView subtitleView;
    private TextView titleView;
    private RelativeLayout buttonsCreateLayout;
    private RelativeLayout saveOnlyLayout;
    private TableLayout buttonsModifyLayout;
    private Button saveButton;
    private Button createButton;
    private Button deleteButton;
    private Button saveOnlyButton;
    ImageView recordImage;
    /**
     * File the recorder is bound to. It starts null because the constructor copies recordedFile,
     * and setGreeting points it at record_tmp.amr in the greetings directory when a speak file is
     * found.
     */
    File tmpFile;
    File greetingFile;
    /**
     * File the inherited player reads through getAudioFile: the greeting's stored file after
     * setGreeting, switched to tmpFile by startRecording. buildGreeting attaches it whenever
     * greetingFile is not used.
     */
    private File recordedFile;
    /**
     * Created at the end of setGreeting; buildGreeting consults it only for UNCONDITIONAL
     * greetings in CREATE mode.
     */
    private UnconditionalGreetingFinder permissionChecker;
    private VVMApplication app;
    /**
     * Bound to tmpFile's path in setGreeting; stop and release touch it only when it is non-null.
     */
    AudioRecorder recorder;
    ThemeDialog recordDialog;
    private boolean showNameSurname;
    /**
     * Media type copied from the loaded greeting and written unchanged onto each built greeting.
     */
    GreetingType mediaSource;
    /**
     * Becomes the built greeting's active flag. Once true it stays true until setGreeting in
     * UPDATE mode copies the loaded greeting's active state.
     */
    boolean forcedUnconditional;
    /**
     * Set when an UPDATE of a 123 or name greeting forces activation; saveGreeting then marks the
     * repository archived, and setGreeting clears it.
     */
    boolean needsSave;
    /**
     * Set by stopRecording and cleared by setGreeting and startRecording. When true, a save
     * attaches greetingFile if it exists, and an UPDATE is saved with flag true.
     */
    boolean recordingStopped;
    /**
     * Millisecond timestamp taken in startRecording just before progressUpdater is first posted.
     */
    long startTime;
    final Context context;

    /**
     * Posted to handler in startRecording and removed in stopRecording; both tasks are built with
     * this view.
     */
    final Runnable progressUpdater = new RecordTimerTask(this);
    /**
     * Posted on recordImage to run 1000 ms after startRecording disables the record button.
     */
    final Runnable stopRecordingTask = new EnableButtonTask(this);

    /**
     * Looks up every widget in the inflated layout and wires the listeners; setScreenMode and
     * setGreeting must still run before the screen can be used.
     */
    public GreetingParametersView(final SFRVVMMain activity) {
        super(activity, R.layout.vvm_greeting_parameters);
        if(Logger.isInfoEnabled()) {
            final String message = "Building " + GreetingParametersView.class.getSimpleName();
        }
        recordingStopped = false;
        forcedUnconditional = false;
        needsSave = false;
        showNameSurname = false;
        permissionChecker = null;
        recorder = null;
        recordedFile = null;
        startTime = 0;
        context = activity;
        app = (VVMApplication)((SFRVVMMain)context).getApplication();
        whenView = (SFRWhenCategoriesView) root.findViewById(R.id.framewhen);
        whoView = (SFRWhoCategoriesView) root.findViewById(R.id.framewho);
        nameSurnameFrame = (LinearLayout) root.findViewById(R.id.frame_name_surname);
        nameEdit = (EditText) root.findViewById(R.id.annonce_name);
        subtitleView = (TextView)root.findViewById(R.id.greeting_subtitle_modify);
        titleView = (TextView)root.findViewById(R.id.recorder_title_tv);
        titleLayout = (LinearLayout)root.findViewById(R.id.layout_title_greeting);
        saveOnlyLayout = (RelativeLayout)root.findViewById(R.id.button_save_only_layout);
        nameSurnameCheckbox = (CheckBox) root.findViewById(R.id.greeting_name_surname_cb);
        nameSurnameCheckbox.setOnCheckedChangeListener(new GreetingNameCheckListener(this));
        saveButton = (Button) root.findViewById(R.id.save_greeting_btn);
        saveOnlyButton = (Button) root.findViewById(R.id.save_only_greeting_btn);
        // Both save buttons share one listener instance, while the create button gets a listener
        // of its own type.
        final GreetingValidateListener validateListener = new GreetingValidateListener(this);
        saveButton.setOnClickListener(validateListener);
        saveOnlyButton.setOnClickListener(validateListener);
        deleteButton = (Button) root.findViewById(R.id.delete_greeting_btn);
        deleteButton.setOnClickListener(new DeleteClickListener(this));
        createButton = (Button) root.findViewById(R.id.create_greeting_btn);
        createButton.setOnClickListener(new ValidateGreetingClickListener(this));
        nameEdit.setOnFocusChangeListener(new HideKeyboardFocusListener(this));
        nameEdit.setOnEditorActionListener(new HideKeyboardEditorListener(this));
        recordImage = (ImageView)root.findViewById(R.id.action_record_image);
        recordImage.setOnClickListener(new RecordClickListener(this));
        // recordedFile was set to null above, so tmpFile starts out null here.
        tmpFile = getAudioFile();
    }

    /**
     * Runs the data session's checkGreeting and turns the first failed rule into a failure dialog,
     * returning -1; if every applicable rule passes, it cancels the dialog and returns 1. Order:
     * media availability; for WHO, contact maximum, contact minimum, then anonymous and shared
     * contacts for active updates; for WHEN, dates, times, recurrence coherence, then past dates
     * for active updates. A MainActivityException also yields -1, with no dialog.
     */
    private int validateAndSave(final GreetingMedia greeting, final String screenModeName) {
        // screenModeName comes from GreetingMode.name() in setScreenMode, so valueOf resolves it;
        // a null name would throw here.
        final GreetingMode mode = GreetingMode.valueOf(screenModeName);
        int status = -1;
        if(progressDialog==null) {
            progressDialog = new CustomDialog(context, (byte) 0);
            // The cancel listener is attached once, when the dialog is first created.
            progressDialog.setOnCancelListener(new DialogCancelListener(this));
        }
        try {
            final CheckResult checkResult = ((SFRVVMMain)context).postDeferredCheck().getDataSession()
                    .checkGreeting(greeting, screenModeName.equals(GreetingMode.CREATE.name()));
            final CancelButtonListener cbl = new CancelButtonListener(this);
            // Unavailable media ends the check before the label and category rules, so only this
            // message appears.
            if (!checkResult.mediaAvailable) {
                progressDialog.resetContent();
                progressDialog.setTitle(R.string.alert_dialog_failure_title);
                progressDialog.setMessage(context.getString(R.string.media_not_available));
                progressDialog.setPositiveButton(R.string.alert_dialog_ok, cbl);
                progressDialog.setNegativeButton(0, null);
                progressDialog.show();
                return status;
            } else {
                //We need to rename greeting
                if(checkResult.labelChanged){
                    final GreetingMedia metaGreeting = (GreetingMedia)checkResult.metaObject;
                    greeting.setLabel(metaGreeting.getLabel());
                    nameEdit.setText(metaGreeting.getLabel());
                }
                if (greetingCategory == GreetingParameterType.WHO) {
                    if (checkResult.contactMaxPerGreetingExceeded) {
                        // If the limit cannot be read, both exceptions are swallowed and the
                        // checks continue as if the maximum had not been exceeded.
                        try {
                            final int max = ((SFRVVMMain)context).postDeferredCheck().getProfile()
                                    .getLineConfiguration().findMobileLine().getContactMaxPerGreeting();

                            progressDialog.resetContent();
                            progressDialog.setTitle(R.string.alert_dialog_failure_title);
                            progressDialog.setMessage(context.getString(R.string.ri_max_number_of_contacts_reached_msg, max));
                            progressDialog.setPositiveButton(R.string.alert_dialog_ok, cbl);
                            progressDialog.setNegativeButton(0, null);
                            progressDialog.show();
                            return status;
                        } catch (final MainActivityException e) {
                            if(Logger.isErrorEnabled()) {
                                e.getClass().getSimpleName();
                            }
                        } catch (final DatabaseException e) {
                            if(Logger.isErrorEnabled()) {
                                e.getClass().getSimpleName();
                            }
                        }
                    }
                    if (!checkResult.contactMinSizeOk) {
                        progressDialog.resetContent();
                        progressDialog.setTitle(R.string.alert_dialog_failure_title);
                        progressDialog.setMessage(context.getString(R.string.ri_min_number_of_contacts_msg));
                        progressDialog.setPositiveButton(R.string.alert_dialog_ok, cbl);
                        progressDialog.setNegativeButton(0, null);
                        progressDialog.show();
                        return status;
                    }
                    // Anonymous and shared contact conflicts are reported only for an active
                    // greeting in UPDATE mode; new or inactive greetings skip them.
                    if(mode.equals(GreetingMode.UPDATE)) {
                        if(greeting.isActive()) {
                            if(checkResult.anonymousContactAlreadyInUse) {
                                progressDialog.resetContent();
                                progressDialog.setTitle(R.string.alert_dialog_failure_title);
                                progressDialog.setMessage(context.getString(R.string.anonymous_contact_already_in_used, checkResult.anonymousContactLabel));
                                progressDialog.setPositiveButton(R.string.alert_dialog_ok, cbl);
                                progressDialog.setNegativeButton(0, null);
                                progressDialog.show();
                                return status;
                            }
                            if(checkResult.contactShared) {
                                progressDialog.resetContent();
                                progressDialog.setTitle(R.string.alert_dialog_failure_title);
                                progressDialog.setMessage(context.getString(R.string.shared_contact_error, checkResult.sharedContact.getName(), checkResult.sharedContactLabel));
                                progressDialog.setPositiveButton(R.string.alert_dialog_ok, cbl);
                                progressDialog.setNegativeButton(0, null);
                                progressDialog.show();
                                return status;
                            }
                        }
                    }
                } else if (greetingCategory == GreetingParameterType.WHEN) {
                    if(!checkResult.planningDatesOk) {
                        progressDialog.resetContent();
                        progressDialog.setTitle(R.string.alert_dialog_failure_title);
                        progressDialog.setMessage(context.getString(R.string.date_date_exception));
                        progressDialog.setPositiveButton(R.string.alert_dialog_ok, cbl);
                        progressDialog.setNegativeButton(0, null);
                        progressDialog.show();
                        return status;
                    }
                    if(!checkResult.planningTimesOk) {
                        progressDialog.resetContent();
                        progressDialog.setTitle(R.string.alert_dialog_failure_title);
                        progressDialog.setMessage(context.getString(R.string.date_time_exception));
                        progressDialog.setPositiveButton(R.string.alert_dialog_ok, cbl);
                        progressDialog.setNegativeButton(0, null);
                        progressDialog.show();
                        return status;
                    }
                    if (checkResult.planningRecurrencesIncoherent) {
                        progressDialog.resetContent();
                        progressDialog.setTitle(R.string.alert_dialog_failure_title);
                        progressDialog.setMessage(context.getString(R.string.date_incoherentplanning_exception));
                        progressDialog.setPositiveButton(R.string.alert_dialog_ok, cbl);
                        progressDialog.setNegativeButton(0, null);
                        progressDialog.show();
                        return status;
                    }
                    // Past planning dates block only an active greeting in UPDATE mode; the
                    // greeting's label is formatted into the message.
                    if(mode.equals(GreetingMode.UPDATE)) {
                        if(greeting.isActive()) {
                            if(checkResult.planningPastDates) {
                                progressDialog.resetContent();
                                progressDialog.setTitle(R.string.alert_dialog_failure_title);
                                progressDialog.setMessage(context.getString(R.string.activate_date_past_info, greeting.getLabel()));
                                progressDialog.setPositiveButton(R.string.alert_dialog_ok, cbl);
                                progressDialog.show();
                                return status;
                            }
                        }

                    }
                } else if(checkResult.hasOtherUnconditional && Logger.isDebugEnabled()){
                }
                // Reaching this point means every applicable rule passed.
                progressDialog.cancel();
                status = 1;
            }
        } catch (final MainActivityException e) {
            if(Logger.isErrorEnabled()) {
                e.getClass().getSimpleName();
            }
        }
        return status;
    }

    /**
     * Gathers the greeting from the screen, validates it and, on success, shows the saving dialog
     * and writes the greeting through the profile repository. Each failure path re-enables the
     * buttons; on success they are left as they are until onDialogDismissed re-enables them.
     */
    void saveGreeting(final String screenModeName) {
        final GreetingMedia greeting = buildGreeting();
        if (greetingCategory == GreetingParameterType.WHO) {
            // Contacts are copied onto the greeting before the -1 test, but a -1 result ends the
            // save without validation.
            final int contactsCheck = whoView.saveContacts();
            greeting.setContacts(whoView.getContacts());
            if (contactsCheck == -1) {
                setButtonsEnabled(Boolean.valueOf(true));
                return;
            }
            if (Logger.isDebugEnabled()) {
            }
        }
        if (greetingCategory == GreetingParameterType.WHEN) {
            // Only WHEN greetings get the sub-view's recurrence as their planning.
            greeting.setPlanning(whenView.getRecurrence());
        }
        if (validateAndSave(greeting, screenModeName) == -1) {
            setButtonsEnabled(Boolean.valueOf(true));
        } else {
            // The saving dialog is created on the first successful validation and reused after
            // that.
            if (recordDialog == null) {
                createRecordDialog();
            }
            recordDialog.show();
            // Uses the same rule as buildGreeting: after a stopped recording, an existing
            // greetingFile replaces the file set there.
            if (recordingStopped) {
                if (Logger.isDebugEnabled()) {
                }
                if (greetingFile != null && greetingFile.exists()) {
                    greeting.setFile(greetingFile);
                }
            } else if (Logger.isDebugEnabled()) {
            }
            try {
                final VoicemailRepository updater = ((SFRVVMMain)context).postDeferredCheck().getProfile();
                // CREATE saves with flag true and clears archived. UPDATE passes recordingStopped
                // as the flag, and archived follows needsSave. For example, updating an inactive
                // 123 greeting without recording saves with false and sets archived true.
                switch (GreetingMode.valueOf(screenModeName)) {
                    case CREATE:
                        if (Logger.isDebugEnabled()) {
                            final String message = "Add " + greeting;
                        }
                        greeting.setState(new SyncStatus(SyncAction.CREATE));
                        updater.saveGreetingWithFlag(greeting, true);
                        updater.setArchived(false);
                        break;
                    case UPDATE:
                        if (Logger.isDebugEnabled()) {
                            final String message = "Update " + greeting;
                        }
                        greeting.setState(new SyncStatus(SyncAction.UPDATE));
                        if (recordingStopped) {
                            updater.saveGreetingWithFlag(greeting, true);
                        } else {
                            updater.saveGreetingWithFlag(greeting, false);
                        }
                        if (needsSave) {
                            updater.setArchived(true);
                            break;
                        }
                        updater.setArchived(false);
                        break;
                    default:
                        break;
                }
            } catch (final MainActivityException e) {
                if (Logger.isErrorEnabled()) {
                    e.getClass().getSimpleName();
                }
            }
        }
    }

    /**
     * Takes a boxed Boolean; callers passing true autobox, and a null would fail when unboxed.
     */
    void setButtonsEnabled(final Boolean enable){
        saveButton.setEnabled(enable);
        deleteButton.setEnabled(enable);
        createButton.setEnabled(enable);
        saveOnlyButton.setEnabled(enable);
    }

    /**
     * Builds a fresh GreetingMedia from screen state instead of editing the loaded one: id, type,
     * category, active flag, file, planning, contacts and label. It may set forcedUnconditional
     * and needsSave as a side effect, which changes how saveGreeting stores the result.
     */
    final GreetingMedia buildGreeting() {
        final GreetingMedia greeting = new GreetingMedia(SyncAction.NONE);
        if(greetingId!=null){
            greeting.setId(greetingId);
        }
        greeting.setType(mediaSource);
        greeting.setCategory(conditionType);

        if(screenModeName.equals(GreetingMode.CREATE.name())){
            if(conditionType == GreetingCategory.UNCONDITIONAL){
                //no unconditional greeting yet: activate this one
                if (!permissionChecker.hasEnabledUnconditional() ) {
                    forcedUnconditional = true;
                }
            }
        }

        //Saving a 123 or name greeting activates it
        if(screenModeName.equals(GreetingMode.UPDATE.name()) && !forcedUnconditional){
            // needsSave is set only when activation was not already forced, so an already active
            // 123 greeting leaves needsSave false.
            if(greetingCategory == GreetingParameterType.GREETING123 || greetingCategory == GreetingParameterType.GREETING_NAME){
                forcedUnconditional = true;
                needsSave = true;
            }
        }
        greeting.setActive(forcedUnconditional);
        // A stopped recording with an existing greetingFile wins; otherwise recordedFile is used,
        // which may be the stored file, tmpFile after a recording, or null.
        if( recordingStopped && greetingFile!=null && greetingFile.exists() ) {
            greeting.setFile(greetingFile);
        }else{
            if(Logger.isDebugEnabled()){
            }
            greeting.setFile(recordedFile);
        }
        whenView.applyTo(greeting);
        // whoView receives the newly built object as well.
        whoView.setGreeting(greeting);
        if(nameEdit.getText()!=null){
            greeting.setLabel(nameEdit.getText().toString());
        }
        if(Logger.isDebugEnabled()) {
            final String message = "Current Greeting is " + greeting;
        }

        return greeting;
    }

    final void createRecordDialog() {
        recordDialog = new SavingDialog(this, context);
    }

    @Override
    public final View getView() {
        return root;
    }

    /**
     * Must run before setGreeting and updateLayoutForScreen. UPDATE and any other mode show the
     * modify buttons; saveOnlyLayout is hidden only in CREATE mode and otherwise left to
     * updateLayoutForScreen.
     */
    public final void setScreenMode(final GreetingMode greetingMode) {
        if(Logger.isDebugEnabled()){
            final String message = "setScreenMode: " +  greetingMode.name();
        }
        screenModeName = greetingMode.name();
        whenView.setMode(greetingMode.name());
        buttonsCreateLayout = (RelativeLayout) root.findViewById(R.id.buttons_create_layout);
        buttonsModifyLayout = (TableLayout) root.findViewById(R.id.buttons_modify_layout);

        switch (greetingMode) {
            case CREATE  :
                buttonsCreateLayout.setVisibility(View.VISIBLE);
                buttonsModifyLayout.setVisibility(View.GONE);
                saveOnlyLayout.setVisibility(View.GONE);
                break;
            case UPDATE  :
            default:
                buttonsCreateLayout.setVisibility(View.GONE);
                buttonsModifyLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Loads a greeting and resets per-greeting state, and needs screenModeName set. The stored
     * file is read twice, first for tmpFile and then as speakFile, with a fallback to the file the
     * deferred check provides. When a speak file exists, it becomes the playback file, tmpFile
     * becomes record_tmp.amr with a recorder bound to it, recording is enabled, and playback is
     * enabled except in CREATE mode.
     */
    public final void setGreeting(final GreetingMedia greeting, final GreetingParameterType grCategory, final boolean showName) {
        if(Logger.isInfoEnabled()) {
        }
        greetingCategory = grCategory;
        needsSave = false;
        showNameSurname = showName;
        greetingId = greeting.getId();
        nameEdit.setText(greeting.getLabel());
        if(Logger.isInfoEnabled()) {
            final String message = "Label:" + greeting.getLabel();
        }
        mediaSource = greeting.getType();
        recordingStopped = false;

        // In CREATE mode forcedUnconditional keeps whatever value it already had.
        if(screenModeName.equals(GreetingMode.UPDATE.name()) ) {
            forcedUnconditional = greeting.isActive();
        }
        if (greetingCategory == GreetingParameterType.WHEN) {
            whenView.setRecurrence(greeting.getPlanning());
            conditionType = GreetingCategory.PLANNING;
        } else if (greetingCategory == GreetingParameterType.WHO) {
            whoView.setGreeting(greeting);
            conditionType = GreetingCategory.CONTACTS;
        } else {
            conditionType = GreetingCategory.UNCONDITIONAL;
        }
        File speakFile;
        try {
            // This value survives only when no speak file is found or the greetings directory
            // lookup below fails.
            tmpFile = greeting.getFile();
        } catch (final NotAvailableMediaException e) {
            if(Logger.isInfoEnabled()) {
            }
            tmpFile = null;
        }
        try {
            speakFile = greeting.getFile();
        } catch (NotAvailableMediaException e) {
            if(Logger.isErrorEnabled()) {
                final String message = "We are creating a new greeting? Media file is not available for " + greeting;
            }
            try {
                // Fallback when the greeting has no stored media, for example while a new greeting
                // is being created.
                speakFile = activity.postDeferredCheck().getGreetingFile(greeting);
            } catch (MainActivityException e1) {
                if(Logger.isErrorEnabled()) {
                    e1.getClass().getSimpleName();
                }
                speakFile = null;
            }
        }
        if( speakFile!= null ) {
            recordedFile = speakFile;
            try {
                // If the directory lookup throws, tmpFile keeps the value set above and recorder
                // keeps its previous value.
                tmpFile = new File(activity.postDeferredCheck().getGreetingsDir().getPath() + File.separatorChar + "record_tmp.amr");
                recorder = new AudioRecorder(tmpFile.getPath());
            } catch (MainActivityException e) {
                if(Logger.isErrorEnabled()) {
                    e.getClass().getSimpleName();
                }
            }
            setRecordButtonEnabled(true);
            if(!screenModeName.equals(GreetingMode.CREATE.name())){
                setPlayEnabled(true);
            }else{
                setPlayEnabled(false);
            }
        }
        else {
            // Without any file, playback is turned off and the record button is left in its
            // current state.
            setPlayEnabled(false);
        }
        // Created last, so buildGreeting can consult it only after a greeting has been loaded.
        permissionChecker = new UnconditionalGreetingFinder(context);
    }

    /**
     * Passes the period's start and end dates to whenView.setDateRange. setTimeRange below passes
     * the times to setTimeRange.
     */
    public final void setDateRange(final PlanningPeriod range) {
        final long startTime = range.getStartDate();
        final long endTime = range.getEndDate();
        whenView.setDateRange(startTime, endTime);
    }


    /**
     * Later builds carry the new id. The debug message reads newId's value, so a null id fails
     * when debug logging is on.
     */
    public final void setNewGreetingId(GreetingId newId) {
        if(Logger.isDebugEnabled()) {
            final String message = "setNewGreetingId: oldId=" + (greetingId != null ? greetingId.getValue() : null);
        }
        if(Logger.isDebugEnabled()) {
            final String message = "setNewGreetingId: newId=" + newId.getValue();
        }
        greetingId = newId;
    }

    final void setPlayEnabled(final boolean enable) {
        if (Logger.isDebugEnabled()) {
            final String message = "setPlayEnabled : " + enable;
        }
        playControl.setEnabled(enable);
        playControl.setFocusable(enable);
        seekBar.setEnabled(enable);
        seekBar.setClickable(enable);
        seekBar.setFocusable(enable);
    }

    /**
     * Skipped quietly when whoView was not found in the layout.
     */
    public final void setContacts(final VVMGreetingContact[] contacts) {
        if(whoView!=null){
            whoView.addContacts(contacts);
        }
    }

    public final void setDays(final boolean[] days) {
        whenView.setRecurringDays(days);
    }

    /**
     * Shows the widgets for greetingCategory, which setGreeting must set, since a null category
     * fails the switch. GREETING123 and GREETING_NAME swap the modify buttons for the single
     * save-only button, using buttonsModifyLayout from setScreenMode. ALL_ALWAYS shows the name
     * frame, with its box unchecked, only when creating and showName was false.
     */
    public final void updateLayoutForScreen() {
        if(Logger.isInfoEnabled()) {
        }
        if(Logger.isDebugEnabled()) {
        }
        switch (greetingCategory) {
            case WHO  :
                ((SFRVVMMain)context).setTitle(R.string.annonce_dediee_title);
                subtitleView.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.VISIBLE);
                nameSurnameFrame.setVisibility(View.GONE);
                whoView.setVisibility(View.VISIBLE);
                whenView.setVisibility(View.GONE);
                break;
            case WHEN  :
                ((SFRVVMMain)context).setTitle(R.string.annonce_temp_title);
                subtitleView.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.VISIBLE);
                nameSurnameFrame.setVisibility(View.GONE);
                whoView.setVisibility(View.GONE);
                whenView.setVisibility(View.VISIBLE);
                break;
            case ALL_ALWAYS :
                subtitleView.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.VISIBLE);
                whoView.setVisibility(View.GONE);
                whenView.setVisibility(View.GONE);
                ((SFRVVMMain)context).setTitle(R.string.annonce_default_title);
                if(!showNameSurname && screenModeName.equals(GreetingMode.CREATE.name())) {
                    nameSurnameFrame.setVisibility(View.VISIBLE);
                    nameSurnameCheckbox.setChecked(false);
                } else {
                    nameSurnameFrame.setVisibility(View.GONE);

                }
                break;
            case GREETING123 :
                subtitleView.setText(context.getResources().getString(R.string.annonce_default_modify));
                titleView.setVisibility(View.GONE);
                subtitleView.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.GONE);
                nameSurnameFrame.setVisibility(View.GONE);
                whoView.setVisibility(View.GONE);
                whenView.setVisibility(View.GONE);
                ((SFRVVMMain)context).setTitle(R.string.annonce_default_title);
                buttonsModifyLayout.setVisibility(View.GONE);
                saveOnlyLayout.setVisibility(View.VISIBLE);
                break;
            case GREETING_NAME :
                subtitleView.setText(context.getResources().getString(R.string.annonce_name_surname_modify));
                ((SFRVVMMain)context).setTitle(R.string.annonce_default_title);
                titleView.setVisibility(View.GONE);
                subtitleView.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.GONE);
                nameSurnameFrame.setVisibility(View.GONE);
                whoView.setVisibility(View.GONE);
                whenView.setVisibility(View.GONE);
                buttonsModifyLayout.setVisibility(View.GONE);
                saveOnlyLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public final void setTimeRange(final PlanningPeriod range) {
        final TimeOfDay startTime = range.getStartTime();
        final TimeOfDay endTime = range.getEndTime();
        whenView.setTimeRange(startTime, endTime);
    }

    /**
     * The record control is an ImageView, so enabled and focusable state are switched together.
     */
    final void setRecordButtonEnabled(final boolean enable) {
        recordImage.setEnabled(enable);
        recordImage.setFocusable(enable);
    }

    /**
     * Drops listeners and references and frees resources. root becomes null, so nothing that uses
     * root may run afterwards. If a recording is still running, the screen lock is released before
     * the recorder is released.
     */
    @Override
    public final void release(){
        if(Logger.isDebugEnabled()) {
        }
        permissionChecker = null;
        saveButton.setOnClickListener(null);
        deleteButton.setOnClickListener(null);
        createButton.setOnClickListener(null);
        nameEdit.setOnFocusChangeListener(null);
        whenView.clearClickListeners();
        whoView.release();
        //clear references
        tmpFile = null;
        greetingFile = null;
        root = null;
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        if(recorder!=null){
            if(recorder.isRecording()){
                if(activity!=null){
                    if(Logger.isInfoEnabled()) {
                    }
                    activity.setScreenLock(false);
                }
            }
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Closes the saving dialog and re-enables the buttons that saveGreeting leaves unchanged on
     * success.
     */
    public final void onDialogDismissed() {
        if(recordDialog!=null){
            recordDialog.dismiss();
        }
        setButtonsEnabled(true);
    }

    /**
     * Needs greetingId set by setGreeting or setNewGreetingId; returns the base id rather than the
     * full value.
     */
    public final String getGreetingId() {
        return greetingId.getBaseId();
    }

    @Override
    protected final File getAudioFile() {
        return recordedFile;
    }

    /**
     * Recording is blocked during playback; pause and onCompletion enable it again.
     */
    @Override
    protected final void play() {
        setRecordButtonEnabled(false);
        super.play();
    }

    @Override
    protected final void pause() {
        setRecordButtonEnabled(true);
        super.pause();
    }

    /**
     * Stops playback, then any running recording. If the recorder fails to stop, only the record
     * and play controls are re-enabled, and recordingStopped keeps its value.
     */
    @Override
    public final void stop() {
        super.stop();
        if(recorder!=null){
            if(recorder.isRecording()){
                try {
                    recorder.stop();
                    stopRecording();
                } catch (final IOException e ) {
                    if(Logger.isDebugEnabled()) {
                    }
                    if(Logger.isDebugEnabled()) {
                        e.getMessage();
                    }
                    setRecordButtonEnabled(true);
                    setPlayEnabled(true);
                }
            }
        } else {
            if(Logger.isDebugEnabled()) {
            }
        }
    }

    /**
     * Switches playback to tmpFile, locks the screen, blocks the record button for 1000 ms and
     * starts the progress task. Playback is disabled and the player reset so it will not play the
     * older file. This method does not call the recorder itself.
     */
    final void startRecording() {
        if(Logger.isDebugEnabled()) {
        }
        ((SFRVVMMain)context).setScreenLock(true);
        recordedFile = tmpFile;
        recordImage.setSelected(true);
        ((TextView)root.findViewById(R.id.help_text)).setText(R.string.greeting_recorder_help2);
        recordImage.setEnabled(false);
        recordImage.postDelayed(stopRecordingTask, 1000);

        setPlayEnabled(false);
        //setting recording parameters
        recordingStopped = false;
        // The seek bar shows recording on a scale of 0 to 180000, and stopRecording fills the
        // secondary progress to that same maximum.
        seekBar.setMax(180000);
        seekBar.setSecondaryProgress(0);
        prepared = false;
        if (player != null) {
            player.reset();
        }
        startTime = System.currentTimeMillis();
        // new Handler() binds to the calling thread's looper, so this must run on a looper thread
        // such as the UI thread.
        if(handler==null){
            handler = new Handler();
        }
        handler.post(progressUpdater);
    }

    /**
     * Undoes the UI state set by startRecording and assumes startRecording created handler. It
     * does not stop the recorder; stop does that before calling it.
     */
    final void stopRecording() {
        if(Logger.isDebugEnabled()) {
        }
        handler.removeCallbacks(progressUpdater);
        recordImage.setSelected(false);
        ((TextView)root.findViewById(R.id.help_text)).setText(R.string.greeting_recorder_help3);
        ((SFRVVMMain)context).setScreenLock(false);
        setPlayEnabled(true);
        // Marks the recording as finished, so the next save uses greetingFile and an UPDATE is
        // saved with flag true.
        recordingStopped = true;
        seekBar.setSecondaryProgress(180000);
        seekBar.setProgress(0);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer){
        super.onCompletion(mediaPlayer);
        setRecordButtonEnabled(true);
    }

}
