/*
 * Posts a RefreshRunnable to the owner's root view, so it runs later on the UI thread rather than
 * inside the click.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

final class RefreshClickListener implements android.view.View.OnClickListener
{
    final PlanningDateView owner;

    RefreshClickListener(PlanningDateView planningdateview)
    {
        owner = planningdateview;
    }

    @Override
    public final void onClick(View view)
    {
        owner.rootView.post(new RefreshRunnable(this));
    }
}
