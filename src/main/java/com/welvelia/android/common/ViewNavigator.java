/*
 * Navigates by starting an activity for a VIEW intent whose URI is the base URL followed by the
 * page name, and pushes each page it starts onto a history stack. Going back pops the current page
 * and then the previous one, which openView pushes again once it reopens.
 */
package com.welvelia.android.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.Stack;

/**
 * An implementation of {@link Navigator} that simply launches a new activity
 * (via intent) to display the URL.
 */
final class ViewNavigator implements Navigator {

    /**
     * Navigation history.
     */
    protected Stack<HistoryEntry> history = new Stack<HistoryEntry>();

    private SFRApplication application = null;
    final String baseUrl;

    public ViewNavigator(final SFRApplication application, final String baseUrl) {
        this.application = application;
        this.baseUrl = baseUrl;
    }

    private void openView(final String pageName, final Bundle bundle, final Bundle arg) {
        // A request flagged loadViewFromBackground while no activity is visible is dropped, and
        // nothing is recorded.
        if (application.hasVisibleActivities() || arg == null || !arg.getBoolean("loadViewFromBackground", false)) {
            final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.baseUrl + pageName));
            // NEW_TASK is needed because the start comes from the application context, not an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (arg != null && !arg.isEmpty()) {
                intent.putExtras(arg);
            }
            try {
                this.application.startActivity(intent);
                SFRApplication.isEnabled();
                // History keeps the bundle argument, not arg; navigate(String) stores null, and
                // the entry is pushed only if startActivity did not throw.
                this.history.add(new HistoryEntry(pageName, bundle));
            } catch (final ActivityNotFoundException e) {
                // No activity handles this view: nothing is recorded.
            }
        }
    }

    public final void navigate(final String pageName) {
        this.openView(pageName, null, null);
    }

    public final void navigate(final String pageName, final Bundle options) {
        this.openView(pageName, options, options);
    }

    public final boolean goBack(final Bundle options) {

        //Access to the element currently displayed
        if (!this.history.isEmpty()) {
            this.history.pop();
        }

        //Access to the element we want to display
        if (!this.history.isEmpty()) {
            // The previous entry is popped too, since openView pushes it back on success; with
            // history [A, B], B is dropped, A is popped and reopened, leaving [A]. If no activity
            // is found, both entries are lost.
            final HistoryEntry previousPage = this.history.pop();
            this.openView(previousPage.url, previousPage.args, options);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean goBackWithLoading() {

        //Access to the element currently displayed
        if (!this.history.isEmpty()) {
            this.history.pop();
        }

        //Access to the element we want to display
        if (!this.history.isEmpty()) {
            final HistoryEntry previousPage = this.history.pop();

            Bundle bundle = previousPage.args;
            if (bundle == null) {
                bundle = new Bundle();
            }

            // The flag goes into the stored bundle itself, so it stays in the entry that openView
            // pushes again and in later back navigations.
            bundle.putBoolean("loading_view_back", true);

            this.openView(previousPage.url, bundle, bundle);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void clearHistory() {
        this.history.clear();
    }
}
