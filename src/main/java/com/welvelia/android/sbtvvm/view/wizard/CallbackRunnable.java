package com.welvelia.android.sbtvvm.view.wizard;

/**
 * runnable posted on the UI thread by {@link DefaultDialog#postCallback()}
 *
 */
final class CallbackRunnable implements Runnable
{
    /** owner */
    final DefaultDialog owner;

    /**
     * @param owner the owner
     */
    CallbackRunnable(DefaultDialog owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        // The callback is read when the runnable runs, not when it was posted, so a change in
        // between is seen here.
        DialogCallback ca = owner.callback;
    }
}
