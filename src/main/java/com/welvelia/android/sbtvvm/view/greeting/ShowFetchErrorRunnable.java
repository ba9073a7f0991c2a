/*
 * Shows the player's fetch error toast through the owning screen's activity; PlayerScreen posts it
 * with runOnUiThread when a call lookup fails.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.enabler.theme.CustomToast;

final class ShowFetchErrorRunnable implements Runnable
{
    final PlayerScreen owner;

    ShowFetchErrorRunnable(PlayerScreen owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        CustomToast.createWithResource(this.owner.mainActivity, R.string.vvm_player_error_fetch, 0).show();
    }
}
