/*
 * Starts the creation of a new greeting on the server from a worker thread.
 * CallPanel.saveGreetingWithFlag starts it for a CREATE whose id is still volatile, after
 * inserting the greeting into the store, and then returns without starting SetGreetingThread.
 */
package com.welvelia.vvm.calls;

import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.GreetingMedia;

final class InitNewGreetingThread extends Thread {

    final CallPanel owner;
    private final GreetingMedia greeting;
    
    InitNewGreetingThread(CallPanel owner, String name, GreetingMedia mediaGreeting) { 
        super(name);
        this.owner = owner;
        this.greeting = mediaGreeting;
    }

    @Override
    public final void run() {
        if(Logger.isDebugEnabled()) {
        }
        if(owner.requestor != null) {
            owner.requestor.initNewGreeting(greeting);
        }
        else {
             if(Logger.isDebugEnabled()) {
             }                
        }
        if(Logger.isDebugEnabled()) {
        }
    }
}
