package com.welvelia.android.sbtvvm.view.wizard;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvelia.android.applicationmanager.core.ModuleType;
import com.welvelia.android.common.ViewProvider;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.widget.HardListView;
import com.welvelia.vvm.download.Logger;

import java.util.ArrayList;

/**
 * provides a welcome UI allowed to configure service
 * compliant with {@code res/layout/applicationmanager_wizard.xml}
 *
 */
public class WizardView implements ViewProvider
{
    static final String TAG = WizardView.class.getSimpleName();

    Context context;

    View root;
    TextView welcomeText;

    TextView descText;

    /**
     * Ranges from -1 to steps.size(): -1 means no row reached yet, steps.size() means every row is
     * done.
     */
    public int currentStep;

   /**
    * Holds WizardStep items in row order; an index here is the child index of the same row in
    * stepList.
    */
   final ArrayList steps;

    ProgressBar progressBar;
    HardListView stepList;

    ViewGroup errorLayout;
    TextView errorText;
    Button positiveButton;
    Button negativeButton;
    Button infoButton;

    public WizardView(Context context)
    {
        steps = new ArrayList();
        // -1 so that buildSteps draws every row disabled, since no row index is <= -1.
        currentStep = -1;


        if (Logger.isDebugEnabled())
        {
            String tag = TAG;
        }
        // The context field is set inside this expression and must be set before buildSteps(),
        // which reads it.
        root = ((LayoutInflater) (this.context = context)
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
            .inflate(R.layout.applicationmanager_wizard, null);

        welcomeText = (TextView) root.findViewById(R.id.wizard_welcome_text);
        final Resources resources = context.getResources();
        // The welcome string takes the business app name as a format argument.
        welcomeText.setText(resources.getString(R.string.wizard_welcome, resources.getString(R.string.app_name_business)));

        descText = (TextView) root.findViewById(R.id.wizard_desc);
        progressBar = (ProgressBar) root.findViewById(R.id.wizard_progress_bar);
        // A max of 100 lets the percent from setProgress go to the bar unscaled.
        progressBar.setMax(100);
        stepList = (HardListView) root.findViewById(R.id.wizard_steps_lv);
        errorLayout = (ViewGroup) root.findViewById(R.id.wizard_error_layout);
        errorText = (TextView) root.findViewById(R.id.wizard_error_text);
        positiveButton = (Button) root.findViewById(R.id.wizard_positive_btn);
        negativeButton = (Button) root.findViewById(R.id.wizard_negative_btn);
        infoButton = (Button) root.findViewById(R.id.wizard_info_btn);

        // Must stay last: it uses context, stepList and the inflater service set up above.
        buildSteps();
    }

    /**
     * update a step row view, do not perform synchronization
     *
     * @param index the index of step row
     * @param row   the step row, if {@code null} then the UI will be retrieved from list
     * @param step  contains data
     */
    void updateRow(final int index, StepRow row, final WizardStep step)
    {
        if (Logger.isDebugEnabled())
        {
            String tag = TAG;
            String message = "updateRow " + index;
        }

        // A null row is read back from the child's tag; the index must name an existing child, or
        // getChildAt returns null and getTag throws.
        if (row == null)
        {
            row = (StepRow) stepList.getChildAt(index).getTag();
        }

        if (row != null)
        {
            // For example, with currentStep 2, rows 0 and 1 show the ok mark, row 2 the spinner,
            // and rows 3 and 4 the disabled look.
            if (currentStep >= index)
            {
                row.icon.setImageResource(step.enabledIcon);
                row.text.setTextAppearance(this.context, R.style.AppMgrWizardStep_Enable);

                if (currentStep == index)
                {
                    row.status.setVisibility(View.GONE);
                    row.progressBar.setVisibility(View.VISIBLE);
                }
                else
                {
                    row.status.setImageResource(R.drawable.theme_wizard_status_ok);
                    row.status.setVisibility(View.VISIBLE);
                    row.progressBar.setVisibility(View.GONE);
                }
            }
            else
            {
                row.status.setVisibility(View.GONE);
                row.progressBar.setVisibility(View.GONE);
                row.icon.setImageResource(step.disabledIcon);
                row.text.setTextAppearance(this.context, R.style.AppMgrWizardStep_Disable);
            }

            // refresh title
            row.text.setText(step.title);
        }
        else if (Logger.isErrorEnabled())
        {
            String tag = TAG;
        }
    }

    /**
     * helper method to set a button, used by {@link #showPrompt(String, int, android.view.View.OnClickListener, int, android.view.View.OnClickListener)} &amp;
     * {@link #showInfo(String, android.view.View.OnClickListener)}
     *
     * @param button  the button UI
     * @param stringRessourceId  the text ressource
     * @param listener the listener
     */
    void setButton(Button button, int stringRessourceId, View.OnClickListener listener)
    {
        button.setText(stringRessourceId);
        // Every button click is wrapped, even with a null listener, so a click always restores the
        // step row and welcome text first.
        button.setOnClickListener(new StepClickListener(this, listener));
    }

    /**
     * swaps {@link #errorLayout} and {@link #welcomeText}
     *
     * @param showWelcome if {@code true} then welcome text will be shown.
     */
    void setWelcomeVisible(boolean showWelcome)
    {
        if (Logger.isDebugEnabled())
        {
            String tag = TAG;
            String message = "showWelcomeInsteadOfError " + showWelcome;
        }

        // The two views are exclusive: exactly one of them is visible after this call.
        if (showWelcome)
        {
            welcomeText.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }
        else
        {
            welcomeText.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    private void buildSteps()
    {
        if (Logger.isDebugEnabled())
        {
            String tag = TAG;
        }

        // The add order sets the row order and the index setProgress finds for a ModuleType; rows
        // and steps must stay in step.
        steps.add(new WizardStep(this, ModuleType.APP_MANAGER_NETWORK_MODULE,
            R.drawable.theme_wizard_network_on,
            R.drawable.theme_wizard_network_off,
            context.getString(R.string.step_network)));
        steps.add(new WizardStep(this, ModuleType.APP_MANAGER_COMPATIBILITY_AND_VERSION_MODULE,
            R.drawable.theme_wizard_compatibility_on,
            R.drawable.theme_wizard_compatibility_off,
            context.getString(R.string.step_compatibility)));
        steps.add(new WizardStep(this, ModuleType.APP_MANAGER_TIME_AND_SETTINGS_MODULE,
            R.drawable.theme_wizard_time_on,
            R.drawable.theme_wizard_time_off,
            context.getString(R.string.step_time)));
        steps.add(new WizardStep(this, ModuleType.APP_MANAGER_WIFI_MODULE,
            R.drawable.theme_wizard_wifi_on,
            R.drawable.theme_wizard_wifi_off,
            context.getString(R.string.step_ags)));
        steps.add(new WizardStep(this, ModuleType.APPLICATION_MODULE,
            R.drawable.ic_wizard_appli_repondeur_on,
            R.drawable.ic_wizard_appli_repondeur_off,
            context.getString(R.string.step_activation_appli, context.getText(R.string.app_name))));

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Clearing first keeps a second build from duplicating rows.
        stepList.removeAllViews();

        // build view like original steps
        for (int i = 0; i < this.steps.size(); i++)
        {
            View row = inflater.inflate(R.layout.applicationmanager_wizard_step_row, null);
            StepRow holder = new StepRow();

            // necessary ui to update step view
            holder.text = (TextView) row.findViewById(R.id.wizard_step_text);
            holder.icon = (ImageView) row.findViewById(R.id.wizard_step_icon);
            holder.status = (ImageView) row.findViewById(R.id.wizard_step_stat);
            holder.progressBar = (ProgressBar) row.findViewById(R.id.wizard_progress);

            // updateRow, ErrorStepMarker and CompleteStepRunnable read this holder back through
            // getChildAt(i).getTag().
            row.setTag(holder);
            stepList.addView(row);

            // The holder is passed directly because the row was just created.
            this.updateRow(i, holder, (WizardStep) this.steps.get(i));
        }
    }

    /** {@inheritDoc} */
    @Override
    public final View getView()
    {
        return root;
    }

    /**
     * shows the wifi activation prompt with accept and quit buttons
     *
     * @param listener0 listener of the accept button
     * @param listener1 listener of the quit button
     */
    public final void showActivation(View.OnClickListener listener0, View.OnClickListener listener1)
    {
        final int posRes = R.string.init_btn_accept;
        final int negRes = R.string.init_btn_quit;
        String msg = context.getString(R.string.event_wifi_conn_activate);

        // Going through showPrompt also marks the current step as an error.
        this.showPrompt(msg, posRes, listener0, negRes, listener1);
    }

    /**
     * updates the current step, the progress bar and the description
     *
     * @param step step to be updated
     * @param percent percent value associated with description
     * @param description associated with progress bar
     */
    public final void setProgress(final ModuleType step, final int percent, final String description)
    {
        if (Logger.isDebugEnabled())
        {
            String tag = TAG;
            String message = "onProgress step " + step + ",  " + percent + "%, " + description;
        }

        // A module not found in steps falls back to row 0.
        int index = 0;

        // The final check module has no row; steps.size() points one past the last row, so every
        // row is drawn as done.
        if (step == ModuleType.APP_MANAGER_FINAL_CHECK_MODULE)
        {
            index = steps.size();
        }
        else
        {
            for (int i = 0; i < this.steps.size(); i++)
            {
                if (((WizardStep) this.steps.get(i)).module == step)
                {
                    index = i;
                    break;
                }
            }
        }

        // Runs on the UI thread after 100 ms; the index is applied there, not here.
        root.postDelayed(new ProgressUpdater(this, index, percent, description), 100L);
    }

    /**
     * shows an error message and buttons
     *
     * @param message error description
     * @param posButton text ressource associated with click on that button
     * @param posListener associated listener
     * @param negButton text ressource associated with click on that button
     * @param negListener associated listener
     */
    public final void showPrompt(final String message,
                                 final int posButton, final View.OnClickListener posListener,
                                 final int negButton, final View.OnClickListener negListener)
    {
        if (Logger.isDebugEnabled())
        {
            String tag = TAG;
        }

        // The error marker is posted first with the same 100 ms delay, so the row turns to error
        // before the prompt is shown.
        this.showError();
        root.postDelayed(new ShowPromptRunnable(this, message, posButton, posListener, negButton, negListener), 100L);
    }

    /**
     * shows an error message and a single button
     *
     * @param message error description
     * @param listener associated listener
     */
    public final void showInfo(String message, View.OnClickListener listener)
    {
        if (Logger.isDebugEnabled())
        {
            String tag = TAG;
        }
        // Unlike showPrompt, this does not mark the current step as an error.
        root.postDelayed(new ShowInfoRunnable(this, message, listener), 100);
    }

    /**
     * put error component on the current step
     */
    public final void showError()
    {
        if(Logger.isDebugEnabled())
        {
            String tag = TAG;
            String message = "onError mCurrentStep: " + currentStep;
        }

        // The 100 ms delay matches ProgressUpdater's, so a progress update posted just before is
        // applied first and the marker lands on that step.
        root.postDelayed(new ErrorStepMarker(this), 100L);
    }

    /** resets the UI by removing all listeners from buttons */
    public final void clearListeners()
    {
        // Only the listeners are removed; button texts and visibility stay as set.
        if (Logger.isInfoEnabled())
        {
            String tag = TAG;
        }
        // Remove listeners
        positiveButton.setOnClickListener(null);
        negativeButton.setOnClickListener(null);
        infoButton.setOnClickListener(null);
    }
}
