/*
 * Closes the pending dialog on the greeting parameters view once a delete succeeds;
 * GreetingEventListener queues it with runOnUiThread, and it reaches the view through the owner's
 * parent page.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import com.welvelia.android.sbtvvm.view.GreetingParametersView;

final class GreetingDeleteTask implements Runnable {
        final GreetingEventListener owner;

        GreetingDeleteTask(GreetingEventListener owner) {
            this.owner = owner;
        }

        @Override
        public final void run() {
            ((GreetingParametersView)owner.parent.view).onDialogDismissed();
        }
    }
