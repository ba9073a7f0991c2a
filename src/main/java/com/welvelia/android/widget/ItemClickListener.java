/*
 * SlideView registers this as the click listener of its current view, and it acts only when a
 * callback has been set on that view.
 */
package com.welvelia.android.widget;

import android.view.View;

/**
 * Écouteur des clics sur la vue courante.
 */
final class ItemClickListener implements View.OnClickListener {
	
	final SlideView slideView;

	ItemClickListener(SlideView slideView) {
		this.slideView = slideView;
	}

	@Override
	public final void onClick(View v) {
		if(slideView.callback != null) {
			SlideCallback callback = slideView.callback;
			View currentView = slideView.currentView;
			int position = slideView.position;
		}
	}
}
