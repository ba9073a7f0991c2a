/*
 * Works on the host SendMmsView's shared fields: host.context supplies the input service, and
 * host.recipientsField supplies the window token.
 */
package com.welvelia.android.sbtvvm.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.VVMGreetingContact;

/**
 * Handles the search field's editor action by hiding the keyboard and passing the typed contacts
 * to updateContactsButtons2.
 */
final class ContactSearchEditorListener implements TextView.OnEditorActionListener {
	final SendMmsView host;

	ContactSearchEditorListener(SendMmsView host) {
		this.host = host;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if(Logger.isDebugEnabled()) {
			String tag = SendMmsView.TAG6;
		}

		// A null event means the action came from an editor action button; for key events only the
		// release is handled, so one key press is not processed twice.
		if(event == null || KeyEvent.ACTION_UP == event.getAction()) {
			Object inputMgr = this.host.context.getSystemService(Context.INPUT_METHOD_SERVICE);
			((InputMethodManager) inputMgr).hideSoftInputFromWindow(this.host.recipientsField.getWindowToken(), 2);
			VVMGreetingContact[] contacts = this.host.getContacts();

			this.host.updateContactsButtons2(contacts);
		}

		// Returns true on every path, so the action is reported as consumed even when a key-down
		// event is ignored.
		return true;
	}
}
