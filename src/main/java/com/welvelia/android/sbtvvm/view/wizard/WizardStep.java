package com.welvelia.android.sbtvvm.view.wizard;

import com.welvelia.android.applicationmanager.core.ModuleType;

/**
 * provides data store needed by a row in view
 *
 */
public final class WizardStep
{
    /** associated module */
    public ModuleType module;

    /** enable icon ressource */
    public int enabledIcon;

    /** disable icon ressource */
    public int disabledIcon;

    /** localized title */
    public String title;

    /** enclosing UI */
    final WizardView wizard;

    /**
     * @param wizard enclosing UI
     * @param module module associated
     * @param enabledIcon ressource, appears when enabled
     * @param disabledIcon ressource, appears when disabled
     * @param title localized string
     */
    public WizardStep(WizardView wizard, ModuleType module, int enabledIcon, int disabledIcon, String title)
    {
        this.wizard = wizard;
        // setProgress compares module by reference to find this step's row index, so each module
        // should appear at most once in steps.
        this.module = module;
        this.enabledIcon = enabledIcon;
        this.disabledIcon = disabledIcon;
        this.title = title;
    }
}
