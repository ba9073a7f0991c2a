package com.welvelia.android.sbtvvm.activity;

import android.view.View;

import com.welvelia.android.applicationmanager.activity.ManagedDialog;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.vvm.download.Logger;

/**
 * Initialisation du bouton pour la relancement.
 * 
 */
final class RelaunchClickListener implements View.OnClickListener {
    final RelaunchRunnable runnable;
    private final ManagedDialog splashDialog;

    /**
     * Constructor.
     * 
     * @param pRelaunchRunnable
     *            Affichage de la demande de relance
     * @param pSplashDialog
     *            Ecrans de la splach
     */
    RelaunchClickListener(RelaunchRunnable pRelaunchRunnable,
            ManagedDialog pSplashDialog) {
        runnable = pRelaunchRunnable;
        splashDialog = pSplashDialog;
    }

    @Override
    public final void onClick(View v) {
        splashDialog.dismiss();
        // Replaces this listener on the positive button with null before the restart, so a second
        // click cannot trigger it again.
        splashDialog.setPositiveButton(R.string.init_btn_relaunch, null);

        if (Logger.isDebugEnabled()) {
        }
        // Restarts the whole application through the main activity reached via the controller.
        runnable.controller.mainActivity.restartApp();
    }
}
