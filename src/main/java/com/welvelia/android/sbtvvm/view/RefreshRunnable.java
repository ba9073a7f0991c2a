/*
 * Calls goBackWithLoading on the application reached through the planning view's context; that
 * context must be an SFRVVMMain or the cast fails.
 */
package com.welvelia.android.sbtvvm.view;

import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;

final class RefreshRunnable
    implements Runnable
{

    final RefreshClickListener owner;

    RefreshRunnable(RefreshClickListener refreshclicklistener)
    {
        owner = refreshclicklistener;
    }

    @Override
    public final void run()
    {
        ((VVMApplication)((SFRVVMMain)owner.owner.context).getApplication()).goBackWithLoading();
    }
}
