/*
 * Collapses the secret-code editor by hiding the code input, digit count and button row and
 * showing Modify again; the typed code is not cleared and stays in the hidden field.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

/************************************************************************************************************
 * Gestion du clic sur item
 ************************************************************************************************************
 */


final class SecretCodeCancelListener implements View.OnClickListener {
	SecretCodeCancelListener(final VvmSettingsView vvmSettingsView) {
		super();
		this.owner = vvmSettingsView;
	}

	final VvmSettingsView owner;

	@Override
	public final void onClick(final View view) {
		this.owner.newCodeInput.setVisibility(View.GONE);
		this.owner.codeCountText.setVisibility(View.GONE);
		this.owner.codeButtonsLayout.setVisibility(View.GONE);
		this.owner.modifyButton.setVisibility(View.VISIBLE);
	}
}
