package com.welvelia.android.sbtvvm.enabler.theme;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.vvm.download.Logger;

/**
 * @brief Overlay sur l'activite pour afficher un ProgressCycle
 *
 * Cette classe se superpose a l'activite de l'application pour afficher un cycle
 * de progression
 */
public class ProgressOverlay {
	
    static final protected String TAG = "[VVM " + ProgressOverlay.class.getSimpleName() + "]";
    /**
     * Runnables utilises pour l'activation via les threads
     */
    final Runnable showTask = new ShowOverlayTask(this);
    final Runnable hideTask = new HideOverlayTask(this);
	private final Activity activity;
	private final WindowManager wm;
	private final ProgressBar progressBar;

	public ProgressOverlay(Activity activity) {
		this.activity = activity;
		wm=(WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);

		final LayoutInflater inflater  = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ProgressBar progressBar = (ProgressBar) inflater.inflate(R.layout.progress_bar_overlay, null);
		// Added hidden. Show and hide only change visibility, and the view stays attached to the
		// window until removeOverlay.
		progressBar.setVisibility(View.INVISIBLE);
		this.progressBar = progressBar;
		
		// Not focusable and not touchable, so the overlay never takes input from the activity
		// below it.
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSPARENT);
		wm.addView(progressBar, params);
	}

	/**
	 * @brief Efface le ProgressBar au premier plan
	 */
	public final void removeOverlay() {
        if (Logger.isDebugEnabled()) {
		}
		// removeView throws IllegalArgumentException when the view is not attached, for example on
		// a second call. That case is swallowed.
		try {
            if (null != wm) {
	            wm.removeView(progressBar);
            }
		}
		catch (IllegalArgumentException e) {
            if (Logger.isErrorEnabled()) {
            }
		}
	}

	/**
	 * Cette fonction est appele par le runnable ShowOverlayTask
	 * 
	 */
	final void showProgress() {
		if (Logger.isDebugEnabled()) {
		}
		progressBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Cette fonction est appele par le runnable HideOverlayTask
	 * 
	 */
	final void hideProgress() {
        if (Logger.isDebugEnabled()) {
        }
		progressBar.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Cette fonction est appele pour faire apparaitre le ProgressBar via un appel
	 * thread
	 */
	public final void showOnUiThread() {
		// showProgress and hideProgress touch the view, so they must run on the UI thread. These
		// wrappers can be called from any thread.
		activity.runOnUiThread(showTask);
	}
	
	/**
	 * Cette fonction est appele pour cacher le ProgressBar via un appel
	 * thread
	 */
	public final void hideOnUiThread() {
		activity.runOnUiThread(hideTask);
	}
}
