/*
 * Closes the greeting parameters view's dialog when GreetingEventListener.onAlert reports a
 * greeting; the task is queued with runOnUiThread.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import com.welvelia.android.sbtvvm.view.GreetingParametersView;

final class InitErrorTask implements Runnable {
        final GreetingEventListener owner;

        InitErrorTask(GreetingEventListener owner) {
            this.owner = owner;
        }

        @Override
        public final void run() {
            ((GreetingParametersView)owner.parent.view).onDialogDismissed();
        }
    }
