/*
 * Toggles voice recording for a GreetingParametersView, building an AudioRecorder for
 * record_tmp.amr in the greetings directory whenever none is currently recording. The file
 * returned by toggle is stored on the owner, which then switches to recording or stopped mode.
 * Either caught failure re-enables the record button and disables playback.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.activity.MainActivityException;
import com.welvelia.android.sbtvvm.audio.AudioRecorder;
import com.welvelia.vvm.download.Logger;

import java.io.File;
import java.io.IOException;

final class RecordClickListener implements View.OnClickListener {

	final GreetingParametersView owner;

	RecordClickListener(final GreetingParametersView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onClick(final View view) {
		if (Logger.isDebugEnabled()) {
		}
		// A recorder that is recording is reused, so toggle stops it. Otherwise a fresh one is
		// built, and if the directory lookup fails the click is ignored.
		if ((owner.recorder == null) || !owner.recorder.isRecording()) {
			try {
				final StringBuilder sb = new StringBuilder();

				sb.append(owner.activity.postDeferredCheck().getGreetingsDir().getPath()).append(File.separatorChar).append("record_tmp.amr");

				owner.recorder = new AudioRecorder(sb.toString());
			} catch (MainActivityException e) {
				if (Logger.isErrorEnabled()) {
					e.getClass().getSimpleName();
				}
				return;
			}
		}
		try {
			owner.tmpFile = owner.recorder.toggle();
			if (owner.recorder.isRecording()) {
				owner.startRecording();
			} else {
				owner.stopRecording();
			}
		} catch (IOException e) {
			if (Logger.isDebugEnabled()) {
			}
			if (Logger.isDebugEnabled()) {
				e.getMessage();
			}
			owner.setRecordButtonEnabled(true);
			owner.setPlayEnabled(false);
		} catch (IllegalStateException e) {
			if (Logger.isDebugEnabled()) {
				e.getMessage();
			}
			owner.setRecordButtonEnabled(true);
			owner.setPlayEnabled(false);
		}
	}
}
