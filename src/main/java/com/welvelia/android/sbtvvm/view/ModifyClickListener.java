package com.welvelia.android.sbtvvm.view;

import android.view.View;

/************************************************************************************************************
 * Gestion du clic sur item
 ************************************************************************************************************
 */

final class ModifyClickListener implements View.OnClickListener {
	/**
	 * Opens the secret-code editor by showing the input, digit count and buttons and hiding
	 * Modify. SecretCodeCancelListener and cancelEdit undo exactly this.
	 */
	ModifyClickListener(final VvmSettingsView vvmSettingsView) {
		super();
		this.owner = vvmSettingsView;
	}

	final VvmSettingsView owner;

	@Override
	public final void onClick(final View view) {
		this.owner.newCodeInput.setVisibility(View.VISIBLE);
		this.owner.codeCountText.setVisibility(View.VISIBLE);
		this.owner.modifyButton.setVisibility(View.GONE);
		this.owner.codeButtonsLayout.setVisibility(View.VISIBLE);
	}
}
