package com.welvelia.android.sbtvvm.enabler.theme;

/**
 * Runable permettant d'activer l'affichage de la {@link ProgressOverlay}
 *
 *
 */
final class ShowOverlayTask implements Runnable {
	final ProgressOverlay owner;

	ShowOverlayTask(ProgressOverlay owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Posted through showOnUiThread; the owner reuses this one instance for every call.
		owner.showProgress();
		
	}
	
}
