package com.welvelia.android.sbtvvm.view.wizard;

/**
 * updates progress bar of a wizard step
 *
 */
final class ProgressUpdater implements Runnable
{
    /** step to be updated */
    private final int step;

    /** new progress value */
    private final int progress;

    /** new description text */
    private final String message;

    /** the wizard context */
    final WizardView wizard;

    /**
     * @param wizard the wizard context
     * @param step the index of step to be updated
     * @param progress the new value associated with that step
     * @param message the description associated with that step
     */
    ProgressUpdater(WizardView wizard, int step, int progress, String message)
    {
        this.wizard = wizard;
        this.step = step;
        this.progress = progress;
        this.message = message;
    }

    public final void run()
    {
        // Rows are redrawn only when the step changes; a repeated step updates just the bar and
        // the text.
        if (wizard.currentStep != step)
        {
            wizard.currentStep = step;
            // Index steps.size() (final check) has no row of its own.
            if (wizard.currentStep < wizard.steps.size())
            {
                wizard.updateRow(wizard.currentStep, null, (WizardStep) wizard.steps.get(wizard.currentStep));
            }

            // Only the row just before turns from spinner to ok; rows skipped over keep their
            // earlier look. With 5 steps and index 5, only row 4 is redrawn.
            if (wizard.currentStep > 0 && wizard.currentStep <= wizard.steps.size())
            {
                wizard.updateRow(wizard.currentStep - 1, null, (WizardStep) wizard.steps.get(wizard.currentStep - 1));
            }
        }

        wizard.progressBar.setProgress(progress);
        wizard.descText.setText(message);
    }
}
