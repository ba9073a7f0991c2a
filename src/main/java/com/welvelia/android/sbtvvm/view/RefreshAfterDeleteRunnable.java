/*
 * Queued 100 ms after a confirmed delete; it removes the deleted contact's button from the
 * who-categories view through the owner chain.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

final class RefreshAfterDeleteRunnable
    implements Runnable
{

    final ConfirmDeleteClickListener owner;
    private final View view;

    RefreshAfterDeleteRunnable(ConfirmDeleteClickListener confirmdeleteclicklistener, View view1)
    {
        owner = confirmdeleteclicklistener;
        view = view1;
    }

    @Override
    public final void run()
    {
        owner.owner.view.removeButton(view);
    }
}
