/*
 * Progress dialog that, when the user cancels it, closes itself and then asks the application to
 * go back with loading; a plain dismiss() does not call cancel(), so it never navigates.
 */
package com.welvelia.android.sbtvvm.view;

import android.content.Context;

import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.android.sbtvvm.enabler.theme.ThemeDialog;

final class CancelHandlingDialog extends ThemeDialog {
	final VvmSettingsView owner;

	CancelHandlingDialog(final VvmSettingsView vvmSettingsView, final Context context) {
		super(context);
		this.owner = vvmSettingsView;
	}
	@Override
	public final void cancel() {
		super.cancel();
		((VVMApplication) this.owner.activity.getApplication()).goBackWithLoading();
	}
	
}
