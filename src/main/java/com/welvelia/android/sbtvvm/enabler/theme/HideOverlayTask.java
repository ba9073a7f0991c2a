package com.welvelia.android.sbtvvm.enabler.theme;

/**
 * Runable permettant de desactiver l'affichage de la {@link ProgressOverlay}
 *
 *
 */
final class HideOverlayTask implements Runnable {
	final ProgressOverlay owner;

	HideOverlayTask(ProgressOverlay owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Posted through hideOnUiThread; the owner reuses this one instance for every call.
		owner.hideProgress();
		
	}

}
