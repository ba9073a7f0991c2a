package com.welvelia.android.widget;

/**
 * Tache spécifiant la fin de l'animation de défilement
 */
final class SelectionRunnable implements Runnable {
	
	final SlideView slideView;

	SelectionRunnable(SlideView slideView) {
		this.slideView = slideView;
	}

	@Override
	public final void run() {
		// Posted by AnimationEndListener after a slide, and only when a controller is set.
		slideView.notifySelectionChanged();
	}
}
