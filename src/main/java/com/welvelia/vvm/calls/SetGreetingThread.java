/*
 * Posts a greeting update to the web service on a worker thread. CallPanel.saveGreetingWithFlag
 * starts it with its own copy of the greeting, whose retry count is already incremented, for every
 * action except a CREATE whose id is still volatile.
 */
package com.welvelia.vvm.calls;

import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.GreetingMedia;

final class SetGreetingThread extends Thread {

    final CallPanel owner;
    private final GreetingMedia greeting;
    /**
     * Set from the includeApplicationOnly argument, which is true when onInitNewGreeting resends
     * the greeting, and passed to updateGreeting unchanged.
     */
    private final boolean notifyListeners;
    
    SetGreetingThread(
            CallPanel owner, 
            String name, 
            GreetingMedia mediaGreeting, 
            boolean notifyListeners) { 
        super(name);
        this.owner = owner;
        this.greeting = mediaGreeting;
        this.notifyListeners = notifyListeners;
    }

    @Override
    public final void run() {
        if(Logger.isDebugEnabled()) {
        }
        if(owner.requestor != null) {
            owner.requestor.updateGreeting(greeting, notifyListeners);
        }
        else {
             if(Logger.isDebugEnabled()) {
             }                
        }
        if(Logger.isDebugEnabled()) {
        }
    }
}
