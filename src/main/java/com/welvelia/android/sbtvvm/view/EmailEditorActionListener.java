/*
 * Hides the soft keyboard whenever the forwarding-email field fires an editor action, taking the
 * window token from the settings view's root view.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.welvelia.vvm.download.Logger;

final class EmailEditorActionListener implements TextView.OnEditorActionListener {
	EmailEditorActionListener(final VvmSettingsView vvmSettingsView) {
		super();
		this.owner = vvmSettingsView;
	}

	final VvmSettingsView owner;

	@Override
	public final boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		if (Logger.isDebugEnabled()) {
		}
		final InputMethodManager imm = (InputMethodManager) this.owner.activity.getSystemService("input_method");
		imm.hideSoftInputFromWindow(this.owner.rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// False means the event is not consumed, so the EditText still applies its default
		// behaviour for that action.
		return false;
	}
}
