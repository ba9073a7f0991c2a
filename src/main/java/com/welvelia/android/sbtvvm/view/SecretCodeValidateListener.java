/*
 * Validates and submits a new secret code when the editor's validate button is clicked. A rejected
 * code throws SecretCodeException, which the outer catch turns into an error dialog. An accepted
 * code is written into the settings view's shared options and sent to the profile behind the
 * progress dialog, and a profile failure closes that dialog and shows a toast.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.activity.MainActivityException;
import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;
import com.welvelia.android.sbtvvm.enabler.theme.CustomToast;
import com.welvelia.vvm.data.model.VoicemailSettings;
import com.welvelia.vvm.download.Logger;

/************************************************************************************************************
 * Gestion du clic sur item
 ************************************************************************************************************
 */

final class SecretCodeValidateListener implements View.OnClickListener {
	SecretCodeValidateListener(final VvmSettingsView vvmSettingsView) {
		super();
		this.owner = vvmSettingsView;
	}

	final VvmSettingsView owner;

	@Override
	public final void onClick(final View view) {
		try {
			if (Logger.isDebugEnabled()) {
			}
			final EditText newCodeInput = (EditText) this.owner.rootView.findViewById(R.id.new_code_value);

			// Rejects null, blank, or fewer than four characters. The length test counts the
			// trimmed text, which is also what gets stored.
			if ((newCodeInput.getText() == null) || (newCodeInput.getText().toString() == null)
					|| newCodeInput.getText().toString().trim().equals("")
					|| (newCodeInput.getText().toString().trim().length() < 4)) {
				// Throwing sends control straight to the outer catch, so nothing is written to
				// options and no progress dialog appears.
				throw new SecretCodeException(this.owner, this.owner.activity
						.getString(R.string.secret_code_value_exception));
			} else {
				// Mutates the shared options in place, so the new code also goes out with any
				// later saveOptions call.
				this.owner.options.setSecretCode(newCodeInput.getText().toString().trim());
			}

			// Récupération des bonnes options
			final VoicemailSettings newOptions = this.owner.options;
			// Created lazily and reused, so the same CancelHandlingDialog instance serves loading,
			// saving and this call.
			if (this.owner.progressDialog == null) {
				this.owner.createProgressDialog();
			}
			this.owner.progressDialog.show();

			if (Logger.isDebugEnabled()) {
			}
			try {
				this.owner.activity.postDeferredCheck().getProfile().setProfile(newOptions);
			} catch (MainActivityException e) {
				if (Logger.isErrorEnabled()) {
					e.getClass().getSimpleName();
				}
				// Only this failure path closes the dialog here; on success it stays up until
				// dismissProgress, cancelEdit or a user cancel closes it.
				this.owner.progressDialog.dismiss();
				CustomToast.createWithResource(this.owner.activity, R.string.save_options_error, Toast.LENGTH_LONG).show();
			}
		} catch (SecretCodeException e) {

			final CustomDialog alertDialog = new CustomDialog(this.owner.activity, (byte) 0);
			alertDialog.resetContent();
			alertDialog.setMessage(e.getMessage());
			alertDialog.setPositiveButton(android.R.string.ok, new ExceptionDismissListener(this, alertDialog));
			alertDialog.show();
		}
	}
}
