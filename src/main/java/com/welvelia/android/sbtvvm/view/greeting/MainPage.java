/*
 * Builds the greeting list screen registered as "/ri/main" around a GreetingsPanel. A new panel
 * comes with a GreetingCallbacks listener added to the activity, which destroyView cancels before
 * destroying the panel. A build without a bundle shows the cached greetings array. onDestroy
 * clears that cache and the static counters, and onPause stops any loading in the panel.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import android.os.Bundle;

import com.welvelia.android.common.ViewProvider;
import com.welvelia.android.common.ui.base.BaseScreen;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.activity.MainActivityException;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.android.sbtvvm.view.GreetingsPanel;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.download.Logger;

/**
 * Main greeting screen showing the list of greetings.
 */
public class MainPage extends BaseScreen {

    protected static final String LOG_TAG = "[VVM " + MainPage.class.getSimpleName() + "]";

    /**
     * Static counters shared by every instance and reset only by onDestroy.
     */
    public static int greetingCount = 0;
    public static int syncCount = 0;
    public static int pendingCount = 0;

    /**
     * Created only with a new panel, and passed to cancelRequest in destroyView before being
     * cleared.
     */
    private GreetingCallbacks listener;

    /**
     * The cached list shown when the screen is built without a bundle; onDestroy sets it to null.
     */
    GreetingMedia[] greetings;

    SFRVVMMain activity;

    public MainPage(SFRVVMMain activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public final String[] getPageNames() {

        return new String[] { "/ri/main" };
    }

    @Override
    public final ViewProvider createViewProvider(String code, Bundle bundle) {

        if (Logger.isInfoEnabled()) {
            String message = "build " + GreetingsPanel.class.getSimpleName();
        }

        final GreetingsPanel panel;
        if (view != null) {
            panel = (GreetingsPanel) view;
        } else {
            panel = new GreetingsPanel(super.activity);
            listener = new GreetingCallbacks(this);
            activity.addMessageListener(listener);
        }

        // With a bundle the cached list is not applied. After onDestroy the cache is null, so a
        // bundle-less build then passes null to setGreetings.
        if (bundle == null) {
            panel.setGreetings(greetings);
        } else if (Logger.isErrorEnabled()) {
        }

		activity.setTitle(R.string.title_annonce);

        return panel;
    }

    @Override
    public final void destroyView(String mode) {
        if (Logger.isDebugEnabled()) {
        }
        // A MainActivityException is swallowed so the listener is still cleared and the panel
        // destroyed.
        try {
            activity.postDeferredCheck().cancelRequest(listener);
        } catch (final MainActivityException e) {
            if (Logger.isErrorEnabled()) {
                e.getClass().getSimpleName();
            }
        }
        listener = null;
        if (view != null) {
            ((GreetingsPanel) view).destroy();
        }
        view = null;
    }

    @Override
    public final void onDestroy() {
        if (Logger.isDebugEnabled()) {
        }
        // The base teardown runs first; being static, the counters are cleared for every MainPage,
        // not only this one.
        super.onDestroy();
        // reset
        greetingCount = 0;
        syncCount = 0;
        pendingCount = 0;
        greetings = null;
    }

    @Override
    public final void onPause() {
        if (Logger.isVerboseEnabled()) {
        }
        if (view != null) {
            ((GreetingsPanel) view).cancelLoading();
        }
    }
}
