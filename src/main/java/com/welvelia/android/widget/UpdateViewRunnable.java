package com.welvelia.android.widget;

/**
 * Tache d'actualisation de la vue courante
 * @see SlideView#updateViewRunnable
 */
final class UpdateViewRunnable implements Runnable {
	
	final SlideView slideView;
	
	UpdateViewRunnable(SlideView slideView) {
		this.slideView = slideView;
	}

	@Override
	public final void run() {
        // false means switching to the adapter view at the new position and recycling the previous
        // view.
        slideView.updateCurrentView(false);
	}
}
