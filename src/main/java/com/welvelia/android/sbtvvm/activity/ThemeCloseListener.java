/*
 * Closes the CustomDialog given at construction when clicked, with no navigation, menu change or
 * event, just as ThemeDismissListener does.
 */
package com.welvelia.android.sbtvvm.activity;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

final class ThemeCloseListener implements View.OnClickListener {
    
    final SFRVVMMain main;
    
    private final CustomDialog dialog;
    
    ThemeCloseListener(final SFRVVMMain main, final CustomDialog dialog) {
        super();
        this.main = main;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View v) {
        this.dialog.dismiss();
    }
}
