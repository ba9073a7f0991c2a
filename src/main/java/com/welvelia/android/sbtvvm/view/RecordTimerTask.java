package com.welvelia.android.sbtvvm.view;

import java.io.IOException;

import com.welvelia.vvm.download.Logger;

/**
 *
 * Updates the recording progress and stops the recording at the maximum duration.
 *
 *
 */
final class RecordTimerTask implements Runnable {
	/**
	 * The enclosing instance.
	 */
	final GreetingParametersView owner;
	
	/**
	 * Constructor.
	 * 
	 * @param owner the enclosing instance.
	 */
	RecordTimerTask(GreetingParametersView owner) {
	    this.owner = owner;
	}
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		if (owner.recorder != null) {
			// Elapsed milliseconds since owner.startTime. For example, a start 2500 ms ago gives
			// 2500, which is also the seek bar progress.
			final int position = (int) (System.currentTimeMillis() - owner.startTime);
			owner.seekBar.setProgress(position);
			// The task reposts itself only while recording. Once the recorder reports it has
			// stopped, the update loop ends.
			if (owner.recorder.isRecording()) {
				// Maximum recording duration: 3 minutes
				if (position >= 180000) {
					try {
						// Stop the recorder first, then update the view state. At 180000 ms (3
						// minutes) the recording ends even without user action.
						owner.recorder.stop();
						owner.stopRecording();
					} catch (IOException e) {
						if (Logger.isDebugEnabled()) {
							Logger.d(GreetingParametersView.TAG7, "Error recording audio file ");
						}
						if (Logger.isDebugEnabled()) {
							Logger.d(GreetingParametersView.TAG7, e.getMessage());
						}
						
						// If stopping fails, both buttons are re-enabled so the user can record or
						// play again.
						owner.setRecordButtonEnabled(true);
						owner.setPlayEnabled(true);
					}
				} else {
					// Reschedule
					owner.handler.postDelayed(this, 30L);
				}
			}
		}
	}
}
