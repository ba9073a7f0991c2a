/*
 * Closes the greeting parameters view's dialog after GreetingEventListener.onError3 reports an
 * error of any code; the task is queued with runOnUiThread.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import com.welvelia.android.sbtvvm.view.GreetingParametersView;

final class ShowErrorTask implements Runnable {
        final GreetingEventListener owner;

        ShowErrorTask(GreetingEventListener owner) {
            this.owner = owner;
        }

        @Override
        public final void run() {
            ((GreetingParametersView)owner.parent.view).onDialogDismissed();
        }
    }
