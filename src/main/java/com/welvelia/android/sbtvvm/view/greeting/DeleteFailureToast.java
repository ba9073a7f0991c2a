package com.welvelia.android.sbtvvm.view.greeting;

import android.widget.Toast;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.activity.MainActivityException;
import com.welvelia.android.sbtvvm.enabler.theme.CustomToast;
import com.welvelia.vvm.download.Logger;

/**
 * Shows the deletion-failure toast on the UI thread, then starts a synchronization with
 * the profile's setEnabled(false).
 */
final class DeleteFailureToast implements Runnable {
	
	
	final VoicemailEventListener listener;
	
	DeleteFailureToast(VoicemailEventListener listener) {
		this.listener = listener;
	}
	
	
	/**
	 * Exécution de la tâche.
	 */
	public final void run() {
		// On affiche un toast d'échec de suppression
		CustomToast.createWithResource(listener.screen.activity11, R.string.info_message_delete_nok, Toast.LENGTH_LONG).show();
		// A failure to reach the sync manager is only logged; the toast has already been shown.
		try {
			listener.screen.activity11.postDeferredCheck().getProfile().setEnabled(false);
		}
		catch (MainActivityException e) {
			if (Logger.isErrorEnabled()) {
				android.util.Log.e("DeleteFailureToast", e.getClass().getSimpleName(), e);
			}
		}
	}
}
