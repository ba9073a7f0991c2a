/*
 * Reacts to data changes in its SlideView's adapter. With no adapter it removes all child views
 * and signals the clear. Otherwise it re-queries the current position's view and reports the
 * selection.
 */
package com.welvelia.android.widget;

import android.database.DataSetObserver;

/**
 * Observateur des données de l'<i>Adapter</i> d'un {@link SlideView}
 */
public final class AdapterObserver extends DataSetObserver {

	final SlideView slideView;

	protected AdapterObserver(SlideView slideView) {
		this.slideView = slideView;
	}

	@Override
    public final void onChanged() {
		if(slideView.adapter == null) {
			slideView.removeAllViews();
			slideView.onAdapterCleared();
		}
		else {
			slideView.updateCurrentView(true);
			slideView.notifySelectionChanged();
		}
    }
}
