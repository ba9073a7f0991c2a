/*
 * Background thread that scans the installed packages for "com.welvelia.android.vvm" and then
 * shows a dialog screen on the controller's view stack. That screen offers a launch link when the
 * package is found and an install link otherwise. The package manager and both listeners come from
 * the controller, and the scan stops at the first exact match.
 */
package com.welvelia.android.sbtvvm.activity;

import android.content.pm.PackageInfo;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.view.wizard.DefaultDialog;
import com.welvelia.vvm.download.Logger;

import java.util.Iterator;

final class PackageCheckThread extends Thread {

    final InitDialogController activity;
    
    PackageCheckThread(final InitDialogController activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        // Start time, used only to compute the elapsed figure after the scan.
        final long started = System.currentTimeMillis();
        if (Logger.isVerboseEnabled()) {
            final String tag = InitDialogController.logTag;
        }
        boolean gp_installed = false;
        // The whole installed list is fetched before the loop, so the measured time includes this
        // call.
        final Iterator<PackageInfo> inst_packages_it = this.activity.mainActivity.getPackageManager()
                .getInstalledPackages(128).iterator();
        // Stops at the first installed package matching the voicemail app
        while (inst_packages_it.hasNext()) {
            final PackageInfo inst_package = inst_packages_it.next();
            if (Logger.isDebugEnabled()) {
                if (inst_package.packageName.startsWith("com.welvelia")) {
                    final String tag = InitDialogController.logTag;
                    final String message = "Installed Package : " + inst_package.packageName + " " + inst_package.versionName;
                } else {
                    final String tag = InitDialogController.logTag;
                    final String message = "Installed Package : " + inst_package.packageName + " " + inst_package.versionName;
                }
            }
            // The match is on the exact package name; other packages, including ones sharing the
            // prefix, are only logged and then skipped.
            if (!inst_package.packageName.equals("com.welvelia.android.vvm")) {
                continue;
            }
            if (Logger.isInfoEnabled()) {
                final String tag = InitDialogController.logTag;
            }
            // gp_installed is set only here, so an empty package list or no match leaves it false
            // and picks the install link.
            gp_installed = true;
            break;
        }
        if (Logger.isDebugEnabled()) {
            final long elapsed = System.currentTimeMillis() - started;
            final String tag = InitDialogController.logTag;
            final String text = "@@ End PackageManager search (elapsed = " + elapsed + "ms)";
        }
        // A fresh dialog screen is made on each run. Its header and second link are set, reset is
        // called, and only then is it handed to the view stack.
        final DefaultDialog sectionScreen = this.activity.viewStack.createDialogScreen();
        if (gp_installed) {
            sectionScreen.setHeaderText(R.string.init_session_gp_installed);
            sectionScreen.setSecondLink(R.string.init_btn_launch, this.activity.launchVvmListener);
        }
        else {
            sectionScreen.setHeaderText(R.string.init_session_gp_not_installed);
            sectionScreen.setSecondLink(R.string.init_btn_install, this.activity.installVvmListener);
        }
        sectionScreen.reset();
        this.activity.viewStack.showScreen(sectionScreen);
    }
    
}
