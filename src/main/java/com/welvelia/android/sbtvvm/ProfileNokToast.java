/*
 * Shows a long toast with the set-profile NOK info message; it is posted after the failure
 * statistic for SET_PROFILE_NOK is reported.
 */
package com.welvelia.android.sbtvvm;

import android.widget.Toast;

import com.welvelia.android.sbtvvm.enabler.theme.CustomToast;

final class ProfileNokToast implements Runnable {
    final GreetingListener owner;

    ProfileNokToast(GreetingListener listener) {
        owner = listener;
    }

    @Override
    public final void run() {
        CustomToast.createWithResource(owner.activity, R.string.info_message_set_profile_nok, Toast.LENGTH_LONG).show();
    }
}
