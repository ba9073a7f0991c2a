/*
 * Runs on the UI thread, posted by InitDialogController when a forced relaunch arrives after the
 * first launch, and turns the splash dialog into a relaunch prompt.
 */
package com.welvelia.android.sbtvvm.activity;

import com.welvelia.android.applicationmanager.activity.ManagedDialog;
import com.welvelia.android.sbtvvm.R;

/**
 * Affiche la demande de relance de l'application
 * 
 */
final class RelaunchRunnable implements Runnable {
    final InitDialogController controller;

    /**
     * Constructor.
     * 
     * @param initDialogController
     *            Controlleur de l'initialisation
     */
    RelaunchRunnable(InitDialogController initDialogController) {
        controller = initDialogController;
    }

    @Override
    public final void run() {
        // The shown dialog is dismissed before being reconfigured; setCancelable(false) leaves the
        // relaunch button, whose listener restarts the app, as the only way out.
        ManagedDialog splashDialog = controller.activity.getSplashState();
        splashDialog.dismissDialog();
        splashDialog.setTitle(R.string.event_init_default_title);
        splashDialog.setMessage(R.string.event_init_session_relaunch);
        splashDialog.setPositiveButton(R.string.init_btn_relaunch,
                new RelaunchClickListener(this, splashDialog));
        splashDialog.setCancelable(false);
        splashDialog.show();
    }

}
