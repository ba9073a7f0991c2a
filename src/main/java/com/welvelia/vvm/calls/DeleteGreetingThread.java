package com.welvelia.vvm.calls;

import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.GreetingMedia;

/**
 * Sends the delete for a greeting that CallPanel.saveGreeting already marked DELETE. It runs
 * even if storing that mark failed.
 */
final class DeleteGreetingThread extends Thread {

    final CallPanel owner;
    private final GreetingMedia greeting;
    
    DeleteGreetingThread(CallPanel owner, String name, GreetingMedia mediaGreeting) { 
        super(name);
        this.owner = owner;
        this.greeting = mediaGreeting;
    }

    @Override
    public final void run() {
        if(Logger.isDebugEnabled()) {
        }
        if(owner.requestor != null) {
            owner.requestor.deleteGreeting2(greeting);
        }
        else {
             if(Logger.isDebugEnabled()) {
             }
        }
        if(Logger.isDebugEnabled()) {
        }
    }
}
