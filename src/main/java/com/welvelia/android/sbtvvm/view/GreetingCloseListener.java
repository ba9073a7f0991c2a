package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

/**
 * Click listener whose only effect is dismissing its dialog. The greeting view is stored but never
 * read by the click.
 */
final class GreetingCloseListener implements View.OnClickListener {
    /** The {@link CustomDialog} owning this resource. */
    private final CustomDialog themeDialog;

    final SFRVVMGreetingView greetingView;

    /**
     * Constructor.
     *
     * @param greetingView the greeting view showing the dialog
     * @param themeDialog the {@link CustomDialog} owning this {@link android.view.View.OnClickListener}
     */
    GreetingCloseListener(final SFRVVMGreetingView greetingView, final CustomDialog themeDialog) {
        super();
        this.greetingView = greetingView;
        this.themeDialog = themeDialog;
    }

    @Override
    public final void onClick(final View view) {
        // Dismisses the dialog whichever view was clicked.
        themeDialog.dismiss();
    }
}
