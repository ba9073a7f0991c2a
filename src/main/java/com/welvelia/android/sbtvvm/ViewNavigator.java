package com.welvelia.android.sbtvvm;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.welvelia.android.common.Navigator;
import com.welvelia.android.common.SFRApplication;

import java.lang.ref.SoftReference;
import java.util.Stack;

/**
 * An implementation of {@link Navigator} providing the contract for a simple
 * hyperlink-alike Navigation fully relying on customised Intents.
 */
public final class ViewNavigator
    implements Navigator
{
    /**
     * The top of the stack is the current view. An entry is pushed only after startActivity
     * returns or the background view takes the navigation.
     */
    protected Stack<NavigationEntry> history = new Stack<NavigationEntry>();
    private SFRApplication application = null;
    /**
     * Held softly, so a cleared reference behaves like having no background view, and an Activity
     * is started instead.
     */
    private SoftReference<ReadyCheck> backgroundView = null;
    final String baseUrl;

    private static final String EMPTY = "";

    public ViewNavigator(final SFRApplication application, final String baseUrl)
    {
        super();
        this.application = application;
        this.baseUrl = baseUrl;
    }

    /**
     * Navigates to a view by firing an {@link Intent} linking to the given
     * path under the base URL and records that operation in the navigation
     * history.
     * <p>
     * If a background view is available, no Activity is started but the path
     * is still recorded in the navigation history.
     *
     * @param path
     *            Path part appended to the base URL
     * @param arguments
     *            Bundle recorded in the navigation history with the path (can
     *            be NULL)
     * @param streamedProperty
     *            Extras given to the Activity through the Intent (can be NULL)
     */
    private void navigate(final String path, final Bundle arguments,
            final Bundle streamedProperty)
    {
        // Skipped when no activity is visible and the view is to be loaded
        // from background
        final boolean backgroundFromResume = (!this.application
                .hasVisibleActivities())
                && (streamedProperty != null)
                && streamedProperty.getBoolean("loadViewFromBackground", false);

        // When skipped, nothing is started and the history is left unchanged.
        if (!backgroundFromResume)
        {
            final Intent launchIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(this.baseUrl + path));
            // Needed for starting an Activity from a non-Activity context such as the application.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // An empty extras bundle is not attached to the intent.
            if ((streamedProperty != null) && !streamedProperty.isEmpty())
            {
                launchIntent.putExtras(streamedProperty);
            }

            try
            {
                ReadyCheck bgCmp = null;
                if (this.backgroundView != null) {
                    bgCmp = this.backgroundView.get();
                }

                // If a background view is available, only record the navigation
                if ((bgCmp != null) && bgCmp.isAvailable())
                {
                    SFRApplication.isEnabled();
                    this.history.add(new NavigationEntry(path, arguments));
                }
                else
                {
                    // The history entry is added only after startActivity returns. An
                    // ActivityNotFoundException skips the add, so a target that failed to start
                    // never enters the history.
                    this.application.startActivity(launchIntent);
                    SFRApplication.isEnabled();
                    this.history.add(new NavigationEntry(path, arguments));
                }
            }
            catch (final ActivityNotFoundException e)
            {
                /**
                 * Fail silently
                 */
            }
        }
    }

    @Override
    public final void navigate(final String path)
    {
        this.navigate(path, null, null);
    }

    @Override
    public final void navigate(final String path, final Bundle icicle)
    {
        // The same bundle serves both as the history arguments and as the intent extras.
        this.navigate(path, icicle, icicle);
    }

    @Override
    public final boolean goBack(final Bundle icicle)
    {
        boolean goneBack = false;
        final Stack<NavigationEntry> localHis = this.history;

        if (!localHis.isEmpty())
        {
            // Pops the current view, then the previous one, which navigate pushes back on top.
            // With a single entry, that entry is removed and false is returned.
            localHis.pop(); // Inhibit current view
            if (!localHis.isEmpty())
            {
                final NavigationEntry ne = localHis.pop();
                // icicle becomes the intent extras, so the loadViewFromBackground check applies to
                // it.
                this.navigate(ne.path, ne.arguments, icicle);
                goneBack = true;
            }
        }

        return goneBack;
    }

    @Override
    public final boolean goBackWithLoading()
    {
        boolean goneBack = false;
        final Stack<NavigationEntry> localHis = this.history;

        if (!localHis.isEmpty())
        {
            final NavigationEntry ne = localHis.pop();
            
            // A fixed chain applies here: /aide goes to /ri/settings, /ri/settings to /ri/main,
            // and /ri/main to /vvm/inbox. Each of these navigates with no extras.
            if (ne.path.equals("/aide"))
            {
            	this.navigate("/ri/settings", ne.arguments, null);
            	goneBack = true;
            }
            else if (ne.path.equals("/ri/settings"))
            {
            	this.navigate("/ri/main", ne.arguments, null);
            	goneBack = true;
            }
            else if (ne.path.equals("/ri/main"))
            {
            	this.navigate("/vvm/inbox", ne.arguments, null);
            	// The clear runs after navigate, so the inbox entry just pushed is dropped too,
            	// leaving the history empty.
            	this.history.clear();
            	goneBack = true;
            }
            else if (ne.path.equals("/vvm/inbox"))
            {
            	// At the inbox, the history is emptied and false is returned without navigating.
            	this.history.clear();
            }
            else
            {
                // With no previous entry, the current one is still popped and false is returned.
                if (!localHis.isEmpty())
                {
                    final NavigationEntry prevNe = localHis.pop(); // Previous view

                    // Mark the arguments as coming back
                    Bundle lArgs = prevNe.arguments;
                    if (lArgs == null)
                    {
                        lArgs = new Bundle();
                    }
                    lArgs.putBoolean("loading_view_back", true);

                    // These views are opened without arguments
                    if (prevNe.path.equals("/ri/parameters") || prevNe.path.equals("/ri/main") || prevNe.path.equals("/vvm/player")) {
                        this.navigate(prevNe.path, null, null);
                    } else {
                    	this.navigate(prevNe.path, lArgs, lArgs);
                    }
                    goneBack = true;
                }
            }
        }

        return goneBack;
    }

    @Override
    public final void clearHistory()
    {
        this.history.clear();
    }
}
