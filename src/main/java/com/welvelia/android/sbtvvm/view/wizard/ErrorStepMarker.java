/*
 * Runnable posted by the wizard that marks the current step's row as failed, hiding its progress
 * bar and showing the failure status icon; it re-posts itself on the root view until that row
 * exists.
 */
package com.welvelia.android.sbtvvm.view.wizard;

import android.view.View;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.vvm.download.Logger;

/**
 * mark step row as error
 *
 */
final class ErrorStepMarker implements Runnable
{
    /** containing wizard */
    final WizardView wizard;

    /**
     * @param wizard the wizard context
     */
    ErrorStepMarker(WizardView wizard)
    {
        this.wizard = wizard;
    }

    public final void run()
    {
        // getChildAt returns null for an index with no child, so the marker posts itself again and
        // retries on a later pass of the UI queue.
        if (wizard.stepList.getChildAt(wizard.currentStep) == null)
        {
            wizard.root.post(this);
        }
        else
        {
            // The tag holds the StepRow holder that buildSteps attached to each inflated row.
            StepRow row = (StepRow) wizard.stepList.getChildAt(wizard.currentStep).getTag();
            if (row != null)
            {
                row.status.setVisibility(View.VISIBLE);
                row.progressBar.setVisibility(View.GONE);
                row.status.setImageResource(R.drawable.theme_wizard_status_ko);
            }
            else if (Logger.isErrorEnabled())
            {
                String tag = WizardView.TAG;
            }
        }
    }
}
