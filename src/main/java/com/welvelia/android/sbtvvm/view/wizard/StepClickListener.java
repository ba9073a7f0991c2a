package com.welvelia.android.sbtvvm.view.wizard;

import android.view.View;

import com.welvelia.vvm.download.Logger;

/**
 * listen a click event on any {@link WizardView wizard} button,
 * side effect is to clear error, and reserve some time to switch view.
 *
 */
final class StepClickListener implements View.OnClickListener
{
    /** the observer to invoke, is set by owner */
    final private View.OnClickListener listener;

    /** the wizard context */
    final WizardView wizard;

    /**
     * @param wizard context
     * @param listener listener invoked after the transition delay
     */
    StepClickListener(WizardView wizard, View.OnClickListener listener)
    {
        this.wizard = wizard;
        this.listener = listener;
    }

    /** invoke by system */
    public final void onClick(View view)
    {
        if (Logger.isDebugEnabled())
        {
            String tag = WizardView.TAG;
        }

        // Posted on every click, even with a null listener: after 100 ms the current row shows its
        // spinner again and the welcome text returns.
        wizard.root.postDelayed(new CompleteStepRunnable(this), 100);

        if (listener != null)
        {
            // The listener runs 400 ms after the click, 300 ms after the restore above, with the
            // clicked view.
            wizard.root.postDelayed(new ClickRunnable(this, listener, view), 400);
        }
    }
}
