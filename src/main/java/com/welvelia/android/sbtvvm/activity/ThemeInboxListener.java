/*
 * Inbox action of the theme dialog: it closes the dialog and hides the settings menu, then tries
 * to go back with loading. When that call returns false, it navigates straight to the inbox path
 * instead.
 */
package com.welvelia.android.sbtvvm.activity;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;
import com.welvelia.android.sbtvvm.view.greeting.SettingsPresenter;
import com.welvelia.vvm.download.Logger;

final class ThemeInboxListener implements View.OnClickListener {
    
    final SFRVVMMain main;
    
    private final CustomDialog dialog;
    private final SettingsPresenter menu;
    
    ThemeInboxListener(final SFRVVMMain main, final CustomDialog dialog, final SettingsPresenter menu) {
        super();
        this.main = main;
        this.dialog = dialog;
        this.menu = menu;
    }
    
    @Override
    public final void onClick(final View v) {
        this.dialog.dismiss();
        this.menu.hide();
        if (!this.main.getSfrApplication().goBackWithLoading()) {
            if (Logger.isWarnEnabled()) {
                final String tag = SFRVVMMain.LOG_TAG;
            }
            // Fallback route, taken only when going back failed; it is the same inbox path the
            // messages menu entry uses.
            this.main.getSfrApplication().navigate("/vvm/inbox");
        }
    }
}
