package com.welvelia.android.sbtvvm.view.wizard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welvelia.android.applicationmanager.activity.ApplicationManagerActivity;
import com.welvelia.android.common.ViewProvider;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.vvm.download.Logger;

/**
 * provides a default view managed in {@code res/layout/applicationmanager_dialog_default.xml}
 *
 */
public class DefaultDialog implements ViewProvider
{
    private static final String TAG = DefaultDialog.class.getSimpleName();

    private View view;

    /** the header text */
    private TextView header;

    /** first link */
    private TextView link1;

    /** second link */
    private TextView link2;

    /** callback read when {@link #postCallback()} runs */
    DialogCallback callback = null;

    /** callback mask */
    private boolean active = true;

    /** the owner */
    ApplicationManagerActivity activity;

    /**
     * @param activity the owner
     */
    public DefaultDialog(ApplicationManagerActivity activity)
    {
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the layout's root params apply only once the caller
        // attaches the view returned by getView().
        view = inflater.inflate(R.layout.applicationmanager_dialog_default, null);

        // These lookups need the layout to define the three ids; a missing id leaves a null field,
        // and the setters below then throw.
        header = (TextView) view.findViewById(R.id.display_init_app_header);
        link1 = (TextView) view.findViewById(R.id.display_init_app_link1);
        link2 = (TextView) view.findViewById(R.id.display_init_app_link2);
    }

    /**
     * {@inheritDoc}
     *
     * @return the root view of any view managed by this provider
     */
    @Override
    public final View getView()
    {
        return view;
    }

    /**
     * sets the header text
     *
     * @param ressource the header text ressource
     */
    public final void setHeaderText(int ressource)
    {
        header.setText(ressource);
    }

    /**
     * sets the second link
     *
     * @param ressource      ressource of the link, if 0 then the link is hidden
     * @param actionListener the observer
     */
    public final void setSecondLink(int ressource, View.OnClickListener actionListener)
    {
        // A resource id of 0 means "hide the link"; its text and listener are then left as they
        // were.
        if (ressource != 0)
        {
            link2.setText(ressource);
            link2.setOnClickListener(actionListener);
            link2.setVisibility(View.VISIBLE);
        }
        else
        {
            // GONE rather than INVISIBLE, so the hidden link takes no space in the layout.
            link2.setVisibility(View.GONE);
        }
    }

    /**
     * sets the header text
     *
     * @param text the header text
     */
    public final void setHeaderText(String text)
    {
        header.setText(text);
    }

    /** removes link's listeners */
    public final void clearListeners()
    {
        if (Logger.isDebugEnabled())
        {
            String tag = TAG;
        }
        // Remove listeners
        link1.setOnClickListener(null);
        link2.setOnClickListener(null);
    }

    /** posts the callback runnable on the UI thread when active and a callback is set */
    public final void postCallback()
    {
        // Both must hold; reset() clears only the flag, so a set callback is not posted again
        // until active is true.
        if (active && callback != null)
        {
            // Posting through a view runs the runnable on the UI thread, so this may be called
            // from another thread.
            header.post(new CallbackRunnable(this));
        }
    }

    /** deactivates the callback */
    public final void reset()
    {
        // Only the flag is cleared; the callback field keeps its reference.
        active = false;
    }
}
