/*
 * Shows a long toast confirming that a greeting was deleted. GreetingCallbacks posts it to the UI
 * thread after a successful delete, and it reaches the activity through that object's MainPage
 * host.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import android.widget.Toast;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.enabler.theme.CustomToast;

final class DeleteGreetingToast implements Runnable {
    final GreetingCallbacks host;

    /**
     * constructor
     *
     * @param host object of the enclosing class
     */
    DeleteGreetingToast(GreetingCallbacks host) {
        this.host = host;
    }

    @Override
    public void run() {

        CustomToast.createWithResource(host.host.activity, R.string.delete_greeting_ok_txt, Toast.LENGTH_LONG).show();
    }
}
