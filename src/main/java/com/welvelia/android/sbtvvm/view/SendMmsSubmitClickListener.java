/*
 * Send button handler. It validates recipients on the owner and shows an error dialog if the
 * resulting flags report empty or invalid recipients. Otherwise it marks a send as requested and
 * calls sendMms at once when an audio file is available.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.vvm.download.Logger;

import java.io.File;

final class SendMmsSubmitClickListener implements View.OnClickListener {
	final SendMmsView owner;

	SendMmsSubmitClickListener(SendMmsView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// Must run first, so that the ContactValidationState read next reflects the current
		// recipients.
		owner.validateRecipients();

        //Check validation
        ContactValidationState contactValidationState = owner.getAudioHelper();
        if(Logger.isDebugEnabled()) {
        	String tag = SendMmsView.TAG6;
        	String message = "onClick contactEmpty=" + contactValidationState.contactEmpty + " contactError=" + contactValidationState.contactError;
        }

        // Empty is checked before error, so when both flags are set only the empty-recipients
        // message appears.
        if(contactValidationState.contactEmpty) {
        	owner.showErrorDialog(R.string.sendmms_contact_empty, new String[0]);
        	return;
        }

        if(contactValidationState.contactError) {
        	owner.showErrorDialog(R.string.sendmms_contact_error, new String[0]);
        	return;
        }

        // we have all informations
        owner.sendRequested = true;
        // When getAudioFile returns null, sendRequested stays true and nothing is sent here.
        File audioFile = owner.getAudioFile();

        if(Logger.isDebugEnabled()) {
        	String tag = SendMmsView.TAG6;
        	String message = "onClick audioFile=" + (audioFile != null);
        }

        if(audioFile != null) {
        	owner.sendRequested = false;
            owner.sendMms();
        }
    }
}
