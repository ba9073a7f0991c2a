/*
 * Shows a short toast with the fetch-error string on the presenter's activity;
 * MmsTransferPresenter posts it through runOnUiThread when the transfer screen opens without a
 * call.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import android.widget.Toast;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.enabler.theme.CustomToast;

/**
 * Fetch error toast runnable
 */
final class FetchErrorToastRunnable implements Runnable {

    final MmsTransferPresenter owner;

    FetchErrorToastRunnable(MmsTransferPresenter owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        CustomToast.createWithResource(this.owner.mainActivity, R.string.vvm_player_error_fetch,
                Toast.LENGTH_SHORT).show();
    }
}
