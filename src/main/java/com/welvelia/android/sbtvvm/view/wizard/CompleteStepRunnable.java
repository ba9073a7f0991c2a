package com.welvelia.android.sbtvvm.view.wizard;

import android.view.View;

/**
 * Runnable showing the current step as in progress again and the welcome text
 *
 */
final class CompleteStepRunnable implements Runnable
{
    /** the click context */
    final StepClickListener stepClick;

    /**
     * @param click the click listener context
     */
    CompleteStepRunnable(StepClickListener click)
    {
        this.stepClick = click;
    }

    public final void run()
    {
        // Same retry as ErrorStepMarker: while currentStep names no row, it reposts itself, and
        // the welcome text stays hidden until it succeeds.
        if (this.stepClick.wizard.stepList.getChildAt(this.stepClick.wizard.currentStep) == null)
        {
            this.stepClick.wizard.root.post(this);
        }
        else
        {
            StepRow holder = (StepRow) this.stepClick.wizard.stepList.getChildAt(this.stepClick.wizard.currentStep).getTag();
            if (holder != null)
            {
                holder.status.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
            }

            // Restored even when the row has no holder.
            this.stepClick.wizard.setWelcomeVisible(true);
        }
    }
}
