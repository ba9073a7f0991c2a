package com.welvelia.android.sbtvvm.view.wizard;

import android.view.View;

import com.welvelia.android.sbtvvm.R;

/**
 * runnable to show an information, used by {@link WizardView#showInfo(String, android.view.View.OnClickListener)}
 *
 */
final class ShowInfoRunnable implements Runnable
{
    /** new error message */
    private final String text;

    /** ressource id associated with click */
    private final int infoTextRes;

    /** the listener */
    private final View.OnClickListener infoListener;

    /** the wizard context */
    final WizardView wizard;

    /**
     * @param wizard context
     * @param text error description
     * @param listener listener
     */
    ShowInfoRunnable(WizardView wizard, String text, View.OnClickListener listener)
    {
        this.wizard = wizard;
        this.text = text;
        // The button text is always the continue string; callers pick only the message and
        // listener.
        this.infoTextRes = R.string.continue_btn;
        this.infoListener = listener;
    }

    public final void run()
    {
        this.wizard.setWelcomeVisible(false);

        // A null message falls back to the default event text.
        if (text != null)
        {
            this.wizard.errorText.setText(text);
        }
        else
        {
            this.wizard.errorText.setText(R.string.event_default_text);
        }

        // Single-button layout: only the info button is shown.
        this.wizard.positiveButton.setVisibility(View.GONE);
        this.wizard.negativeButton.setVisibility(View.GONE);
        this.wizard.infoButton.setVisibility(View.VISIBLE);

        // The wrapped listener restores the step row and welcome text before the caller's listener
        // runs.
        wizard.setButton(this.wizard.infoButton, infoTextRes, infoListener);
    }
}
