package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

/**
 * Click listener that only dismisses its dialog. The greeting view reference is stored but unused
 * by the click.
 */
final class GreetingDismissListener implements View.OnClickListener {
    /** The {@link CustomDialog} owning this resource. */
    private final CustomDialog themeDialog;

    final SFRVVMGreetingView greetingView;

    /**
     * Constructor.
     *
     * @param greetingView the greeting view showing the dialog
     * @param themeDialog the {@link CustomDialog} owning this {@link android.view.View.OnClickListener}
     */
    GreetingDismissListener(final SFRVVMGreetingView greetingView, final CustomDialog themeDialog) {
        super();
        this.greetingView = greetingView;
        this.themeDialog = themeDialog;
    }

    @Override
    public final void onClick(final View view) {
        // The clicked view is ignored; the dialog is always dismissed.
        themeDialog.dismiss();
    }
}
