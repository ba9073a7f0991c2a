/*
 * Hands a newly reported greeting's id to the greeting parameters view.
 * GreetingEventListener.onAlertRemoved posts this task to that view, and run reaches the view
 * through the owner's parent page.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import com.welvelia.android.sbtvvm.view.GreetingParametersView;
import com.welvelia.vvm.data.model.GreetingMedia;

final class GreetingAddTask implements Runnable {
        final GreetingEventListener owner;

        private final GreetingMedia greeting;

        GreetingAddTask(GreetingEventListener owner, GreetingMedia greeting) {
            this.owner = owner;
            this.greeting = greeting;
        }

        @Override
        public final void run() {
            ((GreetingParametersView)owner.parent.view).setNewGreetingId(greeting.getId());
        }
    }
