/*
 * Shows the media-download error alert through the owner's activity, then sets the play control
 * image back to the play icon.
 */
package com.welvelia.android.sbtvvm.view;

import com.welvelia.android.sbtvvm.R;

final class DownloadErrorResetIconTask implements Runnable {
	final SendMmsView owner;

	DownloadErrorResetIconTask(SendMmsView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.activity.showAlert(R.string.vvm_player_error_downloadMedia_title, R.string.vvm_player_error_downloadMedia);
		this.owner.playControl.setImageResource(R.drawable.ic_media_play);
	}
}
