package com.welvelia.android.sbtvvm.view.wizard;

import android.view.View;

/**
 * execute internal listener a click after a transition wait
 *
 */
final class ClickRunnable implements Runnable
{
    /** the parent containing views */
    final StepClickListener parent;

    /** the observer to execute */
    private final View.OnClickListener listener;

    /** the view param */
    private final View view;

    /**
     * @param parent containing views
     * @param listener internal listener
     * @param view view param
     */
    ClickRunnable(StepClickListener parent, View.OnClickListener listener, View view)
    {
        this.parent = parent;
        this.listener = listener;
        this.view = view;
    }

    public final void run()
    {
        // StepClickListener posts this only for a non-null listener; it receives the view
        // originally clicked.
        listener.onClick(view);
    }
}
