package com.welvelia.android.sbtvvm.view.wizard;

import android.view.View;

import com.welvelia.android.sbtvvm.R;

/**
 * runnable to show a prompt on a component, used by {@link WizardView#showPrompt(String, int, android.view.View.OnClickListener, int, android.view.View.OnClickListener)}
 *
 */
final class ShowPromptRunnable implements Runnable
{
    /** new error message */
    private final String text;

    /** the negative action listener */
    private final View.OnClickListener negativeListener;

    /** the positive action listener */
    private final View.OnClickListener positiveListener;

    /** ressource id associated with negative action */
    private final int negativeTextRes;

    /** ressource id associated with positive action */
    private final int positiveTextRes;

    /** the wizard context */
    final WizardView wizard;

    /**
     * @param wizard context
     * @param text error description
     * @param posId ressource id of positive action
     * @param posListener listener
     * @param negId ressource id of negative action
     * @param negListener listener
     */
    ShowPromptRunnable(WizardView wizard,
                       final String text,
                       final int posId, final View.OnClickListener posListener,
                       final int negId, final View.OnClickListener negListener)
    {
        this.wizard = wizard;
        this.text = text;
        this.positiveTextRes = posId;
        this.positiveListener = posListener;
        this.negativeTextRes = negId;
        this.negativeListener = negListener;
    }

    public final void run()
    {
        // The error layout takes the place of the welcome text.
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

        // setButton wraps each listener, so either click first restores the step row and welcome
        // text, then calls the listener 400 ms after the click.
        this.wizard.setButton(this.wizard.positiveButton, positiveTextRes, positiveListener);
        this.wizard.setButton(this.wizard.negativeButton, negativeTextRes, negativeListener);
        // The positive and negative buttons are shown and the info button is hidden.
        this.wizard.positiveButton.setVisibility(View.VISIBLE);
        this.wizard.negativeButton.setVisibility(View.VISIBLE);
        this.wizard.infoButton.setVisibility(View.GONE);
    }
}
