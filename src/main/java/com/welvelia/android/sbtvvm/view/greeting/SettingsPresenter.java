/*
 * Drives the voicemail settings screen. createViewProvider builds or reuses a VvmSettingsView,
 * registers a SettingsEventListener with the activity only when it builds a new view, and reloads
 * the options every time. destroyView cancels the listener, releases the view and clears both
 * fields. canLeave and hide let the caller check for and drop unsaved edits.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import android.os.Bundle;

import com.welvelia.android.common.ViewProvider;
import com.welvelia.android.common.ui.base.BaseScreen;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.activity.MainActivityException;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.android.sbtvvm.view.VvmSettingsView;
import com.welvelia.vvm.download.Logger;

/** * Settings screen */
public class SettingsPresenter extends BaseScreen {

    /** Log tag */
    protected static final String logTag = "[VVM " + SettingsPresenter.class.getSimpleName() + "]";

    /** Event listener */
    private SettingsEventListener listener;

    /** Reference to parent activity */
    SFRVVMMain mainActivity;

    /**
     * Constructor with prerequired parameters
     * @param quoteActivity Associated activity
     */
    public SettingsPresenter(SFRVVMMain quoteActivity) {
        super(quoteActivity);
        this.mainActivity = quoteActivity;
    }

    @Override
    public final void destroyView(String screenId) {
        if (Logger.isDebugEnabled()) {
        }
        try {
            // A MainActivityException is swallowed so teardown still clears the listener and view.
            this.mainActivity.postDeferredCheck().cancelRequest(this.listener);
        } catch (MainActivityException e) {
            // Do nothing
        }
        this.listener = null;
        if (this.view != null) {
            ((VvmSettingsView) this.view).release();
        }
        this.view = null;
    }

    @Override
    public final String[] getPageNames() {
        return new String[]{"/ri/settings"};
    }

    @Override
    public final ViewProvider createViewProvider(String screenId, Bundle args) {
        if (Logger.isDebugEnabled()) {
        }

        VvmSettingsView settingsView;

        if (this.view != null) {
            settingsView = (VvmSettingsView) this.view;
        } else {
            settingsView = new VvmSettingsView(this.activity);

            this.listener = new SettingsEventListener(this);
            this.mainActivity.addMessageListener(this.listener);
        }

        // Runs on reused views too, so returning to the screen refreshes the options.
        settingsView.loadOptions(null);
        this.mainActivity.setTitle(R.string.title_options);

        return settingsView;
    }

    /**
     * With no view there is nothing unsaved, so leaving is allowed; otherwise the view decides by
     * whether its options are unchanged.
     */
    public final boolean canLeave() {
        boolean result = true;
        if (this.view != null) {
            result = ((VvmSettingsView) this.view).isUnchanged();
        }

        return result;
    }

    /**
     * Does nothing without a view; otherwise it discards the pending edit.
     */
    public final void hide() {
        if (this.view != null) {
            ((VvmSettingsView) this.view).cancelEdit();
        }
    }
}
