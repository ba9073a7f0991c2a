/*
 * Runnable that shows an alert with the download-error title and the sendmms_no_media_file text
 * through the owner's activity.
 */
package com.welvelia.android.sbtvvm.view;

import com.welvelia.android.sbtvvm.R;

final class MediaFileMissingDialogTask implements Runnable {
	final SendMmsView owner;

	MediaFileMissingDialogTask(SendMmsView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.activity.showAlert(R.string.vvm_player_error_downloadMedia_title, R.string.sendmms_no_media_file);
	}
}
