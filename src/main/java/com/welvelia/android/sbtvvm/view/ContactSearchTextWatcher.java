package com.welvelia.android.sbtvvm.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.welvelia.vvm.data.model.VVMGreetingContact;

/**
 * Watches the search text and treats a typed comma as the end of an entry.
 */
final class ContactSearchTextWatcher implements TextWatcher {
	final SendMmsView host;

	ContactSearchTextWatcher(SendMmsView host) {
		this.host = host;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		String currentText = s.toString();
		// Any text containing a comma causes the contacts to be read again and passed to
		// updateContactsButtons2, just like the editor action.
		if(currentText.contains(",")) {
			VVMGreetingContact[] contacts = this.host.getContacts();

			this.host.updateContactsButtons2(contacts);
		}

	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
