package com.welvelia.android.sbtvvm.view;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.android.sbtvvm.activity.ToggleState;
import com.welvelia.android.sbtvvm.SessionLogger;
import com.welvelia.android.sbtvvm.enabler.theme.CustomToast;
import com.welvelia.android.sbtvvm.enabler.theme.DPadListener;
import com.welvelia.android.sbtvvm.enabler.theme.DPadSeekBar;
import com.welvelia.android.sbtvvm.enabler.theme.LoadingIndicator;
import com.welvelia.android.sbtvvm.view.greeting.AudioPlaybackManager;
import com.welvelia.vvm.download.Logger;

import java.io.File;

/**
 * Base view embedding an audio player with a seek bar and a loudspeaker toggle
 */
public abstract class AbstractPlayerView
        implements OnCompletionListener, OnErrorListener, OnPreparedListener,
        OnSeekBarChangeListener, DPadListener {

	/**
	 * Shared log tag; the helper tasks in this package read it too.
	 */
	protected static final String TAG = "[VVM " + AbstractPlayerView.class.getSimpleName() + "]";

	// /////////////////////////////////////////
	// Own data

	final SFRVVMMain activity;
    protected LayoutInflater layoutInflater;
	protected ViewGroup root;

	protected LoadingIndicator loadingIndicator = null;

	/** Play button to switch state */
	protected ImageView playControl;

	protected View playerZone;

	// Speaker or receiver settings
	protected View speakerImage;

	/** Current and future playback position display */
	protected DPadSeekBar seekBar;
	
	/**
	 * Milliseconds moved per D-pad press, taken from the seek bar's repeat interval.
	 */
	protected int dpadStep;


	// /////////////
	// PLAYABLE

	/** Media player */
	AudioPlaybackManager player;

	/** Flag to know if the track is currently playing */
	boolean playRequested = false;

	/** Objet to send messages and async launch */
	protected Handler handler = new Handler();

	/** Loudspeaker flag */
	boolean speakerOn = false;

	/** Flag to know if the track is prepare to play */
	boolean prepared = false;

	// /////////////////////////////////////
	// LISTENERS

	final Runnable retryRunnable = new PlayerRetryTask(this);
	/**
	 * Passed to the loading indicator, or run directly, once the player is prepared.
	 */
	protected final Runnable startRunnable = new PlayerStartTask(this);
	/**
	 * Shared by the play button and the seek bar, so clicking either toggles playback.
	 */
	protected final OnClickListener clickListener = new PlayToggleClickListener(this);
	final Runnable progressRunnable = new ProgressUpdateTask(this);


	/** Current progress */
	int progress = 0;

	/**
	 * Creates the view based on the given layout
	 * @param activity the attached activity
	 * @param layoutId the layout to use for subViews creation
	 */
	public AbstractPlayerView(
			SFRVVMMain activity,
            int layoutId) {

		if (Logger.isDebugEnabled()) {
			String tag = TAG;
		}

		this.activity = activity;
        this.layoutInflater = activity.getLayoutInflater();

		root = (ViewGroup) layoutInflater.inflate(layoutId, null);

		seekBar = (DPadSeekBar) root.findViewById(R.id.progress_vvmplayer);
		seekBar.setOnSeekBarChangeListener(this);
		seekBar.setOnClickListener(clickListener);
		seekBar.setListener(this);

		playControl = (ImageView) root.findViewById(R.id.player_control);
		playControl.setOnClickListener(clickListener);

		playerZone = root.findViewById(R.id.player_zone);

		speakerImage = root.findViewById(R.id.player_action_speaker_image);
		speakerImage.setOnClickListener(new SpeakerToggleClickListener(this));
		
		// Example: with a repeat interval of 1000, one press moves playback 1000 ms.
		dpadStep = seekBar.getRepeatInterval();

		// The speaker choice lives in the activity, so every player view starts from the same
		// state.
		if (this.activity.getScreenState() == ToggleState.ON) {
			speakerOn = true;
		} else {
			speakerOn = false;
		}
		speakerImage.setSelected(speakerOn);
		
	}

	/**
	 * Re-applies the activity's speaker state to the player and icon. Does nothing until play()
	 * has created a player.
	 */
	private void getView() {

		if (Logger.isVerboseEnabled()) {
			String tag = TAG;
		}

		// Loudspeaker
		if (player != null) {
			if (this.activity.getScreenState() == ToggleState.ON) {
				speakerOn = true;
			} else {
				speakerOn = false;
			}
			player.setLoudspeaker(speakerOn);
			speakerImage.setSelected(speakerOn);
		}
	}
	
	/**
     * @see DPadListener#onDPadEvent(int, int)
     */
    @Override
    public final void onDPadEvent(final int progressPosition, final int progressEvent) {

		if (Logger.isDebugEnabled()) {
			String tag = TAG;
			String message = "onDPadEvent " + progressEvent;
		}

		// Example: step 1000 at 5000 gives 6000. A forward press past the max is ignored, and a
		// backward press stops at 0.
		if (progressEvent > 0) {
			progress = progressPosition + dpadStep;
			int max = seekBar.getMax();
			if (progress > max) {
				return;
			}
		} else {
			progress = progressPosition - dpadStep;
			if (progress < 0) {
				progress = 0;
			}
		}
		// Seeks through the same path as releasing a dragged thumb.
		seekBar.setProgress(progress);
		onStopTrackingTouch(seekBar);
	}
    
    /**
	 * Call it when done with this view before destroying it.
	 */
	public void release() {

		if (Logger.isDebugEnabled()) {
			String tag = TAG;
		}

		// Remove Wake Lock
		activity.setScreenLock(false);

		if (loadingIndicator != null) {
			loadingIndicator.hide();
		}

		// Cleans handler prior to player destruction
		if (handler != null) {
			handler.removeCallbacks(progressRunnable);
			// After release nothing posted here runs again, and every later post is skipped until
			// play() creates a new handler.
			handler = null;
		}

		// Stops playback and reset the seek bar
		playRequested = false;
		seekBar.setProgress(0);
		seekBar.setSecondaryProgress(0);
		playControl.setSelected(false);

		// Not prepared anymore
		prepared = false;

		// Releases the player
		if (player != null) {
			// Listeners are detached before release so a late callback cannot reach this view.
			player.setOnCompletionListener((OnCompletionListener) null);
			player.setOnErrorListener((OnErrorListener) null);
			player.setOnPreparedListener((OnPreparedListener) null);
			player.release();
			player = null;
		}
	}

	/**
	 * Gets the vvm file to play
	 * 
	 * @return vvm file
	 */
	protected abstract File getAudioFile();

	// ///////////////////////////////////////////////
	// Media playback section

	/** Starts the playback or ask to be started on preparation */
	protected void play() {

		if (Logger.isDebugEnabled()) {
			String tag = TAG;
		}

		playControl.setSelected(true);
		if (handler == null) {
			handler = new Handler();
		}
		if (this instanceof VoicemailPlayerView) {
			SessionLogger.addUserActionElement(activity.getApplication(),"play_message", null);
		}
		// Unprepared: the player is created once and prepared asynchronously. onPrepared calls
		// play() again only while playRequested is still true.
		if (!prepared) {

			if (player == null) {

				if (Logger.isDebugEnabled()) {
					String tag = TAG;
				}

				player = new AudioPlaybackManager(activity);
				player.setOnPreparedListener(this);
				player.setOnCompletionListener(this);
				player.setOnErrorListener(this);
				player.setLoudspeaker(speakerOn);
			}

			// Sets data source
			if (Logger.isDebugEnabled()) {
				String tag = TAG;
			}

			final File file = this.getAudioFile();
			try {
				if (file != null) {
					player.setFileToPlay(file);
					player.prepareAsync();
					getView();
				}
			} catch (IllegalStateException exc) {
				if (Logger.isDebugEnabled()) {
					String tag = TAG;
				}
				// prepared stays false after a failure, so the next play() repeats the setup.
				// retryRunnable runs 200 ms later.
				seekBar.setProgress(0);
				if (handler != null) {
					handler.postDelayed(retryRunnable, 200L);
				}
			} catch (Exception exc) {
				if (Logger.isErrorEnabled()) {
					String tag = TAG;
					exc.getMessage();
				}
				if (handler != null) {
					handler.postDelayed(retryRunnable, 200L);
				}
			}
		} else {
			if (Logger.isDebugEnabled()) {
				String tag = TAG;
			}
			// The max is the duration, so progress values are milliseconds passed straight to
			// seekTo(). Example: a 45000 ms message gives a 0–45000 range.
			final int duration = player.getDuration();
			seekBar.setMax(duration);
			seekBar.setSecondaryProgress(duration);

			// Shows the loading indicator first unless the headset is plugged or the loudspeaker is on
			if (player.isHeadsetPlugged() || player.isLoudspeaker()) {
				startRunnable.run();
			} else {
				if (loadingIndicator == null) {
					loadingIndicator = new LoadingIndicator(activity, root);
				}
				loadingIndicator.show(startRunnable);
			}

			// Keep the screen lock while playing
			activity.setScreenLock(true);
		}
	}

	/** Pauses or cancels the playback */
	protected void pause() {

		if (Logger.isDebugEnabled()) {
			String tag = TAG;
		}

		activity.setScreenLock(false);
		if (loadingIndicator != null) {
			loadingIndicator.hide();
		}

		// Set control state
		playControl.setSelected(false);

		// Before preparation there is no player to pause. togglePlayback() and stop() clear
		// playRequested first, so onPrepared does not start it.
		if (!prepared) {
			// Playback is pending
			if (Logger.isDebugEnabled()) {
				String tag = TAG;
			}
		} else {
			final AudioPlaybackManager player = this.player;
			player.pause();
		}
	}

	/** Stops the current playback */
	public void stop() {
		playRequested = false;
		pause();
	}
	
	/**
	 * Re-syncs the loudspeaker and its icon from the activity's state.
	 */
	public void refresh() {
		if (Logger.isVerboseEnabled()) {
			String tag = TAG;
		}

		getView();
	}

	/** Toggles playback */
	final void togglePlayback() {
		// playRequested flips before play() or pause(), so it stays flipped when they throw
		// IllegalStateException.
		try {
			if (playRequested) {
				playRequested = false;
				pause();
			} else {
				playRequested = true;
				play();
			}
		} catch (IllegalStateException exc) {
		}
	}

	// ///////////////////////////////////////////
	// Media listeners implementation

	/**
	 * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {

		if (Logger.isDebugEnabled()) {
			String tag = TAG;
		}

		// Polling stops and the bar returns to 0. prepared stays true, so the next play() does not
		// re-prepare.
		if (handler != null) {
			handler.postDelayed(retryRunnable, 200L);
			handler.removeCallbacks(progressRunnable);
		}

		// Updates the seek bar
		playRequested = false;
		seekBar.setProgress(0);
		playControl.setSelected(false);
	
		activity.setScreenLock(false);

	}

	/**
	 * @see android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer, int, int)
	 */
	@Override
	public boolean onError(MediaPlayer mp, int arg1, int arg2) {

		if (Logger.isErrorEnabled()) {
			String tag = TAG;
			String message = "onError what=" + arg1 + " extra=" + arg2;
		}

		// The player is dropped entirely, so the next play() rebuilds and re-prepares it.
		release();

		CustomToast customToast = CustomToast.createWithResource(activity,
				R.string.vvm_player_error_play,
				Toast.LENGTH_SHORT);
		customToast.showAlertIcon();
		customToast.show();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	/**
	 * @see android.media.MediaPlayer.OnPreparedListener#onPrepared(android.media.MediaPlayer)
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {

		if (Logger.isDebugEnabled()) {
			String tag = TAG;
			String message = "onPrepared isPlayRequested=" + playRequested;
		}

		// Playback starts only if still requested. A pause during preparation leaves the player
		// prepared but stopped.
		prepared = true;
		if (playRequested) {
			play();
		}
	}

	// ////////////////////////////////////////////
	// Seek bar listener implementation

	/**
	 * Records the progress on change
	 * 
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar, int, boolean)
	 */
	@Override
	public final void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
		// Fed by the user and by ProgressUpdateTask. The seeks in onStopTrackingTouch and
		// onDPadEvent use this value.
		this.progress = progress;
	}

	/***
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		// Polling stops so it cannot move the thumb while the user drags.
		if (handler != null) {
			handler.removeCallbacks(progressRunnable);
		}
	}

	/**
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {

		if (Logger.isDebugEnabled()) {
			String tag = TAG;
		}

		// Polling restarts only if already playing. A paused player seeks without the bar being
		// updated afterwards.
		if (prepared) {

			// Try to seek playback
			try {
				if (Logger.isDebugEnabled()) {
					String tag = TAG;
					String message = "progress changed, seek to " + progress + "ms";
				}

				if (player != null) {
					player.seekTo(progress);
					if (player.isPlaying() && handler != null) {
						handler.post(progressRunnable);
					}
				}
			} catch (IllegalStateException exc) {
				// Resets the seek bar when seeking failed
				if (Logger.isDebugEnabled()) {
					String tag = TAG;
				}
				this.seekBar.setProgress(0);
			}
		} else {
			// Seeking is not possible before preparation
			if (Logger.isDebugEnabled()) {
				String tag = TAG;
			}

			// Reset seekbar value
			this.seekBar.setProgress(0);
		}
	}
}
