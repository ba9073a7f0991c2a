/*
 * Hides the soft keyboard when a watched view loses focus, using the recipients field's window
 * token rather than the view whose focus changed.
 */
package com.welvelia.android.sbtvvm.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardOnFocusLostListener implements View.OnFocusChangeListener {
	final SendMmsView host;

	HideKeyboardOnFocusLostListener(SendMmsView host) {
		this.host = host;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		InputMethodManager inputMgr = (InputMethodManager) this.host.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Nothing happens when focus is gained or when no input service is returned.
		if(!hasFocus && inputMgr != null) {
			inputMgr.hideSoftInputFromWindow(this.host.recipientsField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
