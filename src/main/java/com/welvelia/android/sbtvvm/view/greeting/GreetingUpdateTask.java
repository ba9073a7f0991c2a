/*
 * Runs after a greeting is created or updated. It closes the parameters view's dialog and, when
 * that screen still shows the same greeting, navigates back with loading.
 * GreetingEventListener.onSuccess queues it with runOnUiThread.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.android.sbtvvm.view.GreetingParametersView;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.download.Logger;

final class GreetingUpdateTask implements Runnable {
        final GreetingEventListener owner;

        private final GreetingMedia greeting;

        GreetingUpdateTask(GreetingEventListener owner, GreetingMedia greeting) {
            this.owner = owner;
            this.greeting = greeting;
        }

        @Override
        public final void run() {
            // The application is read from the activity here, not from the page's application
            // field that the delete branch of the listener uses.
            final VVMApplication application = (VVMApplication) owner.parent.activity.getApplication();
            if (Logger.isDebugEnabled()) {
            }
            ((GreetingParametersView)owner.parent.view).onDialogDismissed();

            // go back when the saved greeting is the one shown on this screen
            if (owner.parent.activity.getCurrentViewId().equals("/ri/parameters")) {
                if (((GreetingParametersView) owner.parent.view).getGreetingId().equals(greeting.getId().getBaseId()))
                {
                    application.goBackWithLoading();
                }
            }
        }
    }
