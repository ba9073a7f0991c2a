/*
 * Builds the voicemail settings screen from one inflated layout and keeps it in step with stored
 * settings. The constructor finds every widget and attaches this package's listener classes.
 * loadOptions reads settings, profile rights and alert preferences, hides the sections the rights
 * forbid, fills the widgets and records each value as a baseline in savedStates and savedEmails.
 * isUnchanged compares the widgets against that baseline and snapshotState rebaselines.
 * saveOptions validates the email, copies the widgets into the shared options object and sends it
 * to the profile and the database. One lazily created progress dialog covers all waiting, and
 * release undoes the telephony registration.
 */
package com.welvelia.android.sbtvvm.view;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelia.android.common.ViewProvider;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.SessionLogger;
import com.welvelia.android.sbtvvm.activity.MainActivityException;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;
import com.welvelia.android.sbtvvm.enabler.theme.CustomToast;
import com.welvelia.android.sbtvvm.enabler.theme.ThemeDialog;
import com.welvelia.android.sbtvvm.util.ContactValidator;
import com.welvelia.android.widget.SFRTextView;
import com.welvelia.vvm.data.db.VVMDatabase;
import com.welvelia.vvm.data.db.DatabaseException;
import com.welvelia.vvm.data.model.LineConfiguration;
import com.welvelia.vvm.data.model.ProfileRights;
import com.welvelia.vvm.data.model.PushNotificationMode;
import com.welvelia.vvm.data.model.VoicemailAccount;
import com.welvelia.vvm.data.model.VoicemailSettings;
import com.welvelia.vvm.data.model.VoicemailStatus;
import com.welvelia.vvm.download.Logger;

import java.util.HashMap;

/**
 * Boxing warnings are silenced because some values put into savedStates are autoboxed booleans.
 */
@SuppressWarnings("boxing")
public class VvmSettingsView implements ViewProvider {

	static final String logTag = VvmSettingsView.class.getSimpleName();
	/**
	 * Sticky dirty flag: once isUnchanged finds a difference it stays false, even if the user
	 * reverts, until cancelEdit sets it back; snapshotState does not reset it.
	 */
	private boolean pristine = true;
	/**
	 * Shows a modal error about icon notifications; setCancelable(false) blocks Back and outside
	 * touches, so the OK button's ErrorDismissListener closes it. It is static, so callers pass
	 * the view whose activity hosts it.
	 */
	static void showIconNotificationError(final VvmSettingsView settingsView) {
		if (Logger.isDebugEnabled()) {
		}
		final CustomDialog alertDialog = new CustomDialog(settingsView.activity, (byte) 0);
		alertDialog.setTitle(R.string.error_title);
		alertDialog.setMessage(settingsView.activity.getString(R.string.vvm_settings_detailed_icon_notification_error));
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton(R.string.ok_btn, new ErrorDismissListener(settingsView, alertDialog));
		alertDialog.show();
	}
	/**
	 * Callers test progressDialog for null first, so one CancelHandlingDialog is built per view
	 * and reused; a user cancel sends the app back.
	 */
	final void createProgressDialog() {
		progressDialog = new CancelHandlingDialog(this, activity);
	}
	/**
	 * Fills the screen from stored data, or from the given options when they are non-null. Rights
	 * and alert settings load only when a mobile line exists. If options or rights are still
	 * missing, the method shows the progress dialog and returns before touching any widget, so a
	 * later call completes the screen. Example: loadOptions(null) with no mobile line and no
	 * earlier load leaves options null, so only the wait dialog appears.
	 */
	public final void loadOptions(final VoicemailSettings options) {

		/**
	     * Chargement des préférences de l'utilisateur.
	     */
		if (Logger.isDebugEnabled()) {
		}
		try {
			userInfo = activity.postDeferredCheck().getGreetingStore().getSettings();
			final VoicemailAccount voicemailAccount = userInfo.findMobileLine();

			// Without a mobile line, rights, alert settings and stored options are not fetched,
			// and any values from an earlier call stay in place.
			if (voicemailAccount != null) {
				profileRights = activity.postDeferredCheck().getGreetingStore().getSettings().findMobileLine().getProfileRights();
				alertSettings = activity.postDeferredCheck().getGreetingStore().getPreferences();
				// Stored options are fetched by phone number only when the caller supplied none;
				// supplied options override them just below.
				if (options == null) {
					this.options = activity.postDeferredCheck().getGreetingStore().getPhoneLine2(voicemailAccount.getPhoneNumber());
				}
			}
			if (options != null) {
				this.options = options;
			}

			// Si les options n'ont toujours pas été récupérées, on affiche l'attente
			if (this.options == null || this.profileRights == null) {
                if (progressDialog == null) {
                    createProgressDialog();
                }
                progressDialog.show();
                return;
			} else {
				// Data is complete, so a wait dialog left open by an earlier incomplete call is
				// closed.
				dismissProgress();
			}
		} catch (MainActivityException e) {
			// If the activity's stores cannot be reached, the wait dialog is shown and the widgets
			// stay as they were.
			if (Logger.isErrorEnabled()) {
				e.getClass().getSimpleName();
			}
            if (progressDialog == null) {
                createProgressDialog();
            }
            progressDialog.show();
			return;
		} catch (DatabaseException e) {
			// This falls through and builds the layout with whatever fields were set before,
			// possibly by an earlier call, unless some are still missing.
			if (Logger.isErrorEnabled()) {
				e.getClass().getSimpleName();
			}
			// Unlike the main path, this path also requires alertSettings before it continues.
			if (this.options == null || this.profileRights == null || this.alertSettings == null) {
				if (progressDialog == null) {
					createProgressDialog();
				}
				progressDialog.show();
				return;
			}
		}

		/**
	     * Préparation en fonction des droits
	     */

		// Chargement des droits
		final ViewGroup pushMailSettings = (ViewGroup) rootView.findViewById(R.id.transfer_message_email_layout);
		if (Logger.isDebugEnabled()) {
			final String message = "mProfileRights.isPushMailEmailAddressEditable():"
					+ profileRights.isPushMailEmailAddressEditable();
		}
		if (Logger.isDebugEnabled()) {
			final String message = "mProfileRights.isPushMailNotificationStateEditable(): "
					+ profileRights.isPushMailNotificationStateEditable();
		}
		// The email-forwarding block needs both the address and the notification state to be
		// editable; either right on its own hides it.
		if (profileRights.isPushMailEmailAddressEditable() && profileRights.isPushMailNotificationStateEditable()) {
			pushMailSettings.setVisibility(View.VISIBLE);
		} else {
			pushMailSettings.setVisibility(View.GONE);
		}

		final ViewGroup callScreening = (ViewGroup) rootView.findViewById(R.id.call_screaning_layout);
		if (Logger.isDebugEnabled()) {
			final String message = "mProfileRights.isCallScreeningStateEditable(): "
					+ profileRights.isCallScreeningStateEditable();
		}
		if (profileRights.isCallScreeningStateEditable()) {
			callScreening.setVisibility(View.VISIBLE);
		} else {
			callScreening.setVisibility(View.GONE);
		}

		final ViewGroup secretCode = (ViewGroup) rootView.findViewById(R.id.secret_code_layout);
		// The secret-code block needs both the editable and the available rights.
		if (profileRights.isSecretCodeEditable() && profileRights.isSecretCodeAvailable()) {
			secretCode.setVisibility(View.VISIBLE);
		} else {
			secretCode.setVisibility(View.GONE);
		}
		// When all three access sections are hidden, their shared block and title are hidden too;
		// nothing in this class sets them visible again.
		if ((pushMailSettings.getVisibility() == View.GONE) && (secretCode.getVisibility() == View.GONE)
				&& (callScreening.getVisibility() == View.GONE)) {
			final ViewGroup accesMessageBlock = (ViewGroup) rootView.findViewById(R.id.acces_message_block_layout);
			final TextView accesMessageTitle = (TextView) rootView.findViewById(R.id.acces_message_tv);
			accesMessageBlock.setVisibility(View.GONE);
			accesMessageTitle.setVisibility(View.GONE);
		}

		final ViewGroup missedCallNotificationLayout = (ViewGroup) rootView
				.findViewById(R.id.alert_miss_message_layout);
		final ViewGroup missedCallNotificationHelp = (ViewGroup) rootView
				.findViewById(R.id.alert_miss_message_layout_help);
		// The missed-call option and its help text depend on one right, so they are always shown
		// or hidden together.
		if (profileRights.isMissedCallNotificationEditable()) {
			missedCallNotificationLayout.setVisibility(View.VISIBLE);
			missedCallNotificationHelp.setVisibility(View.VISIBLE);
		} else {
			missedCallNotificationLayout.setVisibility(View.GONE);
			missedCallNotificationHelp.setVisibility(View.GONE);
		}

		final ViewGroup notificationMessagesLayout = (ViewGroup) rootView
				.findViewById(R.id.notification_messages_layout);
		// The icon and text notification boxes sit in one layout, which is shown only when both
		// rights allow editing.
		if (profileRights.isIconNotificationEditable() && profileRights.isTextNotificationEditable()) {
			notificationMessagesLayout.setVisibility(View.VISIBLE);
		} else {
			notificationMessagesLayout.setVisibility(View.GONE);
		}

		final ViewGroup nonRecordingLayout = (ViewGroup) rootView.findViewById(R.id.mode_repondeur_layout);
		if (profileRights.isNonRecordingStateEditable()) {
			nonRecordingLayout.setVisibility(View.VISIBLE);
		} else {
			nonRecordingLayout.setVisibility(View.GONE);
		}

		if (Logger.isDebugEnabled()) {
		}

		// Any push mode other than DISABLE, such as AUTOMATIC, counts as forwarding on. Each
		// setChecked below that flips a box also fires that box's change listener, so loading can
		// add session log entries.
		if (this.options.getPushMailNotificationState().equals(PushNotificationMode.DISABLE)) {
			this.transferEmailCheck.setChecked(false);
			// The baseline is keyed by view id, the same key that isUnchanged reads back.
			this.savedStates.put(Integer.valueOf(this.transferEmailCheck.getId()), Boolean.valueOf(false));
		} else {
			this.transferEmailCheck.setChecked(true);
			this.savedStates.put(Integer.valueOf(this.transferEmailCheck.getId()), Boolean.valueOf(true));
		}
		// A null address shows as empty text, and the baseline keeps that same empty text.
		this.transferEmailInput.setText(this.options.getPushEmailAddress() != null ? this.options.getPushEmailAddress() : "");
		this.savedEmails.put(Integer.valueOf(this.transferEmailInput.getId()), this.options.getPushEmailAddress() != null ? this.options.getPushEmailAddress() : "");

		if (this.options.isMissedCallActive()) {
			this.missedMessageAlertCheck.setChecked(true);
			this.savedStates.put(Integer.valueOf(this.missedMessageAlertCheck.getId()), Boolean.valueOf(true));
		} else {
			this.missedMessageAlertCheck.setChecked(false);
			this.savedStates.put(Integer.valueOf(this.missedMessageAlertCheck.getId()), Boolean.valueOf(false));
		}

		// The vibrate box mirrors alertSettings.isCallScreenEnabled and the sound box mirrors
		// isNotificationsEnabled; saveOptions writes them back through updateStatus and
		// updateLoudspeaker.
		this.vibrateAlertCheck.setChecked(alertSettings.isCallScreenEnabled());
		this.savedStates.put(Integer.valueOf(this.vibrateAlertCheck.getId()),
				Boolean.valueOf(alertSettings.isCallScreenEnabled()));

		this.soundAlertCheck.setChecked(alertSettings.isNotificationsEnabled());
			this.savedStates.put(Integer.valueOf(this.soundAlertCheck.getId()),
				Boolean.valueOf(alertSettings.isNotificationsEnabled()));

		if (this.options.isSMSIconNotifActive()) {
			this.iconAlertCheck.setChecked(true);
			this.savedStates.put(Integer.valueOf(this.iconAlertCheck.getId()), Boolean.valueOf(true));
		} else {
			this.iconAlertCheck.setChecked(false);
			this.savedStates.put(Integer.valueOf(this.iconAlertCheck.getId()), Boolean.valueOf(false));
		}

		if (this.options.isSMSNotifActive()) {
			this.textAlertCheck.setChecked(true);
			this.savedStates.put(Integer.valueOf(this.textAlertCheck.getId()), Boolean.valueOf(true));
		} else {
			this.textAlertCheck.setChecked(false);
			this.savedStates.put(Integer.valueOf(this.textAlertCheck.getId()), Boolean.valueOf(false));
		}

		this.discreteListenCheck.setChecked(this.options.isCallScreenActive());
		// The boolean is boxed implicitly, which the class-level boxing suppression covers.
		this.savedStates.put(Integer.valueOf(this.discreteListenCheck.getId()), this.options.isCallScreenActive());

		// Answer mode is inverted: the box is checked when recording is off, but the baseline
		// stores the record flag itself rather than the box state.
		this.answerModeCheck.setChecked(!this.options.isMediaBoxRecordActive());
		this.savedStates.put(Integer.valueOf(this.answerModeCheck.getId()), this.options.isMediaBoxRecordActive());
	}
	/**
	 * Validates the forwarding email, copies every widget into the shared options, sends them to
	 * the profile, then writes the sound and vibrate flags to the database. A validation failure
	 * shows a dialog and returns before any progress dialog appears or anything is saved; on
	 * success this method leaves the progress dialog open.
	 */
	public final void saveOptions() {
		if (Logger.isDebugEnabled()) {
		}

		// Logged before validation, so every press is recorded even when saving is refused.
		SessionLogger.addUserActionElement(activity.getApplication(), "update_options", null);
		try {
			VoicemailSettings newOptions;
			// Check email field
			final String email = this.transferEmailInput.getText().toString();
			// The email is validated only while forwarding is enabled; with forwarding off, any
			// text is accepted and none of it is saved.
			if (this.transferEmailCheck.isChecked()) {

				// Blank means empty after trimming, so three spaces count as blank; the address
				// stored later is the untrimmed text.
				if ((email == null) || email.trim().equals("")) {
					final CustomDialog alertDialog = new CustomDialog(this.activity, (byte) 0);
					alertDialog.setTitle(R.string.alert_dialog_failure_title);
					alertDialog.setMessage(R.string.empty_email_exception);
					alertDialog.setPositiveButton(R.string.ok_btn, new EmptyEmailDismissListener(this, alertDialog));
					alertDialog.show();
					return;
				} else if (!ContactValidator.isValidEmail(email)) {
					final CustomDialog alertDialog = new CustomDialog(this.activity, (byte) 0);
					alertDialog.setTitle(R.string.alert_dialog_failure_title);
					alertDialog.setMessage(R.string.invalid_email_exception);
					alertDialog.setPositiveButton(R.string.ok_btn, new InvalidEmailDismissListener(this, alertDialog));
					alertDialog.show();
					return;
				}
			}
            if (progressDialog == null) {
                createProgressDialog();
            }
            progressDialog.show();
			// When forwarding is off, the previous address stays in options and only the mode
			// changes to DISABLE.
			if (this.transferEmailCheck.isChecked()) {
				this.options.setPushEmailAddress(this.transferEmailInput.getText().toString());
				this.options.setPushMailNotificationState(PushNotificationMode.AUTOMATIC);
			} else {
				this.options.setPushMailNotificationState(PushNotificationMode.DISABLE);
			}
			this.options.setMissedCallActive(this.missedMessageAlertCheck.isChecked());
			this.options.setSMSIconNotifActive(this.iconAlertCheck.isChecked());
			this.options.setSMSNotifActive(this.textAlertCheck.isChecked());
			// Inverted again: a checked answer-mode box turns recording off.
			this.options.setMediaBoxRecordActive(!this.answerModeCheck.isChecked());
			this.options.setCallScreenActive(this.discreteListenCheck.isChecked());
			newOptions = this.options;
			if (Logger.isDebugEnabled()) {
			}
			// The database writes below run only if the profile update returns without throwing.
			this.activity.postDeferredCheck().getProfile().setProfile(newOptions);

			final VVMDatabase dbProvider = this.activity.postDeferredCheck().getGreetingStore();
			dbProvider.updateLoudspeaker(soundAlertCheck.isChecked());
			dbProvider.updateStatus(vibrateAlertCheck.isChecked());

		} catch (DatabaseException e) {
			this.dismissProgress();
			final CustomDialog alertDialog = new CustomDialog(this.activity, (byte) 0);
			alertDialog.setTitle(R.string.alert_dialog_failure_title);
			alertDialog.setMessage(R.string.save_options_error);
			alertDialog.setPositiveButton(R.string.ok_btn, new SaveErrorDismissListener(this, alertDialog));
			alertDialog.show();
		} catch (Exception e) {
			if (Logger.isDebugEnabled()) {
				e.getMessage();
			}
			this.dismissProgress();
			CustomToast.createWithResource(this.activity, R.string.save_options_error, Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Reports whether the widgets still match the baseline. Before loadOptions has stored anything
	 * it answers true. After that it checks each box against its saved state, and checks the email
	 * text only while forwarding is checked, setting pristine to false at the first difference.
	 * Every box id must have a savedStates entry, which loadOptions and snapshotState both
	 * provide.
	 */
	public final boolean isUnchanged() {
		if (Logger.isDebugEnabled()) {
		}
		if (!this.pristine) {
			return false;
		}
		if ((this.savedStates == null) || this.savedStates.isEmpty() || (this.transferEmailCheck == null)) {
			return true;
		}
		if (this.transferEmailCheck.isChecked() != ((Boolean) this.savedStates.get(Integer
				.valueOf(this.transferEmailCheck.getId()))).booleanValue()) {
			this.pristine = false;
			return this.pristine;
		} else if (this.transferEmailCheck.isChecked()
				&& !this.transferEmailInput.getText().toString()
						.equals(this.savedEmails.get(Integer.valueOf(this.transferEmailInput.getId())))) {
			this.pristine = false;
			return this.pristine;
		} else if (this.missedMessageAlertCheck.isChecked() != ((Boolean) this.savedStates.get(Integer
				.valueOf(this.missedMessageAlertCheck.getId()))).booleanValue()) {
			this.pristine = false;
			return this.pristine;
		} else if (this.vibrateAlertCheck.isChecked() != ((Boolean) this.savedStates.get(Integer
				.valueOf(this.vibrateAlertCheck.getId()))).booleanValue()) {
			this.pristine = false;
			return this.pristine;
		} else if (this.soundAlertCheck.isChecked() != ((Boolean) this.savedStates.get(Integer
				.valueOf(this.soundAlertCheck.getId()))).booleanValue()) {
			this.pristine = false;
			return this.pristine;
		} else if (this.iconAlertCheck.isChecked() != ((Boolean) this.savedStates.get(Integer
				.valueOf(this.iconAlertCheck.getId()))).booleanValue()) {
			this.pristine = false;
			return this.pristine;
		} else if (this.textAlertCheck.isChecked() != ((Boolean) this.savedStates
				.get(Integer.valueOf(this.textAlertCheck.getId()))).booleanValue()) {
			this.pristine = false;
			return this.pristine;
		} else if (this.discreteListenCheck.isChecked() != ((Boolean) this.savedStates.get(Integer
				.valueOf(this.discreteListenCheck.getId()))).booleanValue()) {
			this.pristine = false;
			return this.pristine;
		} else if (this.answerModeCheck.isChecked() == ((Boolean) this.savedStates.get(Integer
				.valueOf(this.answerModeCheck.getId()))).booleanValue()) {
			// Here equality means a change, because the answer-mode baseline holds the inverse of
			// the box. Example: with recording active the box is false and the baseline true; left
			// untouched, false == true fails and the method returns true, while checking the box
			// gives true == true.
			this.pristine = false;
			return this.pristine;
		} else {
			return true;
		}
	}
	/**
	 * Clears the dirty flag, closes any progress dialog and collapses the secret-code editor if it
	 * is visible. Widget values are not restored, so a later isUnchanged compares them afresh
	 * against the old baseline.
	 */
	public final void cancelEdit() {
		if (Logger.isDebugEnabled()) {
		}
		this.pristine = true;
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
		// isShown is true only when the row and every ancestor are visible, so an editor that is
		// already hidden is left as it is.
		if (this.codeButtonsLayout.isShown()) {
			this.newCodeInput.setVisibility(View.GONE);
			this.codeCountText.setVisibility(View.GONE);
			this.codeButtonsLayout.setVisibility(View.GONE);
			this.modifyButton.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Does nothing when no progress dialog has been created yet.
	 */
	public final void dismissProgress() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
	}
	/**
	 * Detaches listeners and closes the progress dialog; calling listen with 0, the no-events
	 * mask, unregisters the telephony listener that the constructor added.
	 */
	public final void release() {
		if (Logger.isDebugEnabled()) {
		}
		this.discreteListenCheck.setOnClickListener(null);
		this.validateButton.setOnClickListener(null);
		this.dismissProgress();
		((TelephonyManager) this.activity.getSystemService("phone")).listen(this.phoneListener, 0);
	}
	/**
	 * Rebaselines from the current widgets so that later isUnchanged calls compare against them.
	 * The email is captured only while forwarding is checked, so an unchecked box keeps the
	 * previously saved address. pristine is left untouched.
	 */
	public final void snapshotState() {
		if (Logger.isDebugEnabled()) {
		}
		this.savedStates.put(Integer.valueOf(this.transferEmailCheck.getId()),
				Boolean.valueOf(this.transferEmailCheck.isChecked()));
		if (this.transferEmailCheck.isChecked()) {
			this.savedEmails.put(Integer.valueOf(this.transferEmailInput.getId()), this.transferEmailInput.getText()
					.toString());
		}
		this.savedStates.put(Integer.valueOf(this.missedMessageAlertCheck.getId()),
				Boolean.valueOf(this.missedMessageAlertCheck.isChecked()));
		this.savedStates.put(Integer.valueOf(this.vibrateAlertCheck.getId()),
				Boolean.valueOf(this.vibrateAlertCheck.isChecked()));
		this.savedStates.put(Integer.valueOf(this.soundAlertCheck.getId()),
				Boolean.valueOf(this.soundAlertCheck.isChecked()));
		this.savedStates.put(Integer.valueOf(this.iconAlertCheck.getId()),
				Boolean.valueOf(this.iconAlertCheck.isChecked()));
		this.savedStates.put(Integer.valueOf(this.textAlertCheck.getId()),
				Boolean.valueOf(this.textAlertCheck.isChecked()));
		this.savedStates.put(Integer.valueOf(this.discreteListenCheck.getId()),
				Boolean.valueOf(this.discreteListenCheck.isChecked()));
		// Stored inverted, as in loadOptions, so the answer-mode comparison in isUnchanged stays
		// valid.
		this.savedStates.put(Integer.valueOf(this.answerModeCheck.getId()),
				Boolean.valueOf(!this.answerModeCheck.isChecked()));
	}
	/**
	 * Cast from the constructor's context, which must therefore be an SFRVVMMain.
	 */
	final SFRVVMMain activity;
	/**
	 * Inflated once; every widget lookup and the window token used to hide the keyboard come from
	 * it.
	 */
	View rootView;
	/**
	 * Shared with SecretCodeValidateListener, which writes the secret code into it; saveOptions
	 * writes the rest and sends the same object.
	 */
	com.welvelia.vvm.data.model.VoicemailSettings options;
	private CheckBox transferEmailCheck;
	private EditText transferEmailInput;
	private CheckBox missedMessageAlertCheck;
	private CheckBox vibrateAlertCheck;
	private CheckBox soundAlertCheck;
	private CheckBox discreteListenCheck;
	private CheckBox answerModeCheck;
	/**
	 * Package-private so that the secret-code listeners can toggle the editor's visibility.
	 */
	ViewGroup codeButtonsLayout;
	Button modifyButton;
	private Button validateButton;
	private Button cancelButton;
	EditText newCodeInput;
	SFRTextView codeCountText;
	CheckBox iconAlertCheck;
	CheckBox textAlertCheck;
	private com.welvelia.vvm.data.model.LineConfiguration userInfo;
    private com.welvelia.vvm.data.model.ProfileRights profileRights;

	private Button validateScreenButton;
	/**
	 * Created lazily by createProgressDialog and shared by loading, saving and secret-code
	 * validation.
	 */
	ThemeDialog progressDialog;
	/**
	 * Raw maps: savedStates maps a view id (Integer) to its baseline Boolean, and savedEmails maps
	 * the email input's id to its baseline String.
	 */
	private HashMap savedStates;
	private HashMap savedEmails;
	MessageWaitingListener phoneListener;
	/**
	 * Alert preferences behind the vibrate and sound boxes; they are loaded only when a mobile
	 * line exists.
	 */
	private com.welvelia.vvm.data.model.VoicemailStatus alertSettings;
	/**
     * Instanciation: paramétrage des votains.
     * 
     * @param context
     *            the context
     */
	public VvmSettingsView(final Context context) {
		this.phoneListener = new MessageWaitingListener();
		this.activity = (SFRVVMMain) context;
		// Inflating with a null parent means the layout's root params are not applied, so whoever
		// places getView's result must supply them.
		final LayoutInflater mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
		this.rootView = mInflater.inflate(R.layout.vvm_settings, null);

		this.transferEmailCheck = (CheckBox) this.rootView.findViewById(R.id.transfer_message_email_cb);
		this.transferEmailCheck.setOnCheckedChangeListener(new EmailForwardCheckListener(this));

		this.transferEmailInput = (EditText) this.rootView.findViewById(R.id.transfer_message_email_value);
		this.transferEmailInput.setOnEditorActionListener(new EmailEditorActionListener(this));

		this.missedMessageAlertCheck = (CheckBox) this.rootView.findViewById(R.id.alert_miss_message_cb);
		this.vibrateAlertCheck = (CheckBox) this.rootView.findViewById(R.id.alert_vibrer_message_cb);
		this.soundAlertCheck = (CheckBox) this.rootView.findViewById(R.id.alert_sonore_message_cb);
		this.discreteListenCheck = (CheckBox) this.rootView.findViewById(R.id.ecoute_discrete_cb);
		this.answerModeCheck = (CheckBox) this.rootView.findViewById(R.id.mode_repondeur_cb);
		this.answerModeCheck.setOnCheckedChangeListener(new NonRecordingCheckListener(this));
		this.discreteListenCheck.setOnCheckedChangeListener(new CallScreeningCheckListener(this));

		this.codeButtonsLayout = (ViewGroup) this.rootView.findViewById(R.id.code_buttons_layout);
		this.modifyButton = (Button) this.rootView.findViewById(R.id.modify_btn);
		this.validateButton = (Button) this.rootView.findViewById(R.id.validate_btn);
		this.cancelButton = (Button) this.rootView.findViewById(R.id.cancel_btn);
		this.newCodeInput = (EditText) this.rootView.findViewById(R.id.new_code_value);
		this.codeCountText = (SFRTextView) this.rootView.findViewById(R.id.chiffrescodesecrets_nb);

		this.newCodeInput.setOnEditorActionListener(new CodeEditorActionListener(this));
		this.modifyButton.setOnClickListener(new ModifyClickListener(this));
		this.validateButton.setOnClickListener(new SecretCodeValidateListener(this));
		this.cancelButton.setOnClickListener(new SecretCodeCancelListener(this));

		this.iconAlertCheck = (CheckBox) this.rootView.findViewById(R.id.alert_icon_cb);
		this.textAlertCheck = (CheckBox) this.rootView.findViewById(R.id.alert_texto_cb);
		// The icon and text boxes each get their own NotificationToggleListener instance.
		this.iconAlertCheck.setOnCheckedChangeListener(new NotificationToggleListener(this));
		this.textAlertCheck.setOnCheckedChangeListener(new NotificationToggleListener(this));
		final TelephonyManager lTmgr = (TelephonyManager) this.activity.getSystemService("phone");
		// Mask 4 is LISTEN_MESSAGE_WAITING_INDICATOR, the event that MessageWaitingListener
		// handles; release undoes this registration.
		lTmgr.listen(this.phoneListener, 4);
		this.validateScreenButton = (Button) this.rootView.findViewById(R.id.validate_screen_btn);
		this.validateScreenButton.setOnClickListener(new ValidateScreenClickListener(this));
		// These maps stay empty until loadOptions fills them, which makes isUnchanged return true
		// before the first load.
		this.savedStates = new HashMap();
		this.savedEmails = new HashMap();
	}

    /*
     * (non-Javadoc)
     * @see com.welvelia.android.common.ViewProvider#getView()
     */
    @Override
	public final View getView() {
		// Returns the same inflated view on every call.
		return this.rootView;
	}

}
