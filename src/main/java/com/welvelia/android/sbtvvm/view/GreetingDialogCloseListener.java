package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

/**
 * Click listener that only dismisses the owning dialog. The greeting view is kept as a field but
 * the click never reads it.
 */
final class GreetingDialogCloseListener implements View.OnClickListener {
    /** The {@link CustomDialog} owning this resource. */
    private final CustomDialog themeDialog;

    final SFRVVMGreetingView greetingView;

    /**
     * Constructor.
     *
     * @param greetingView the greeting view showing the dialog
     * @param themeDialog the {@link CustomDialog} owning this {@link android.view.View.OnClickListener}
     */
    GreetingDialogCloseListener(final SFRVVMGreetingView greetingView, final CustomDialog themeDialog) {
        super();
        this.greetingView = greetingView;
        this.themeDialog = themeDialog;
    }

    @Override
    public final void onClick(final View view) {
        // Any view sharing this listener dismisses the same dialog.
        themeDialog.dismiss();
    }
}
