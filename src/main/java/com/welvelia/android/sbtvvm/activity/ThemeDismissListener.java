/*
 * Closes the CustomDialog given at construction when clicked, with no navigation, menu change or
 * event, just as ThemeCloseListener does.
 */
package com.welvelia.android.sbtvvm.activity;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

final class ThemeDismissListener implements View.OnClickListener {
    
    final SFRVVMMain main;
    
    private final CustomDialog dialog;
    
    ThemeDismissListener(final SFRVVMMain main, final CustomDialog dialog) {
        super();
        this.main = main;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View v) {
        this.dialog.dismiss();
    }
}
