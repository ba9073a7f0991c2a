/*
 * Loads the greeting list from the web service on a worker thread. CallPanel.setArchived starts it
 * only when archived is set to true, and a null requestor makes it do nothing.
 */
package com.welvelia.vvm.calls;

import com.welvelia.vvm.download.Logger;

final class GetGreetingsThread extends Thread {

    final CallPanel owner;
    
    GetGreetingsThread(CallPanel owner, String name) { 
        super(name);
        this.owner = owner;
    }

    @Override
    public final void run() {
        if(Logger.isDebugEnabled()) {
        }
        if(owner.requestor != null) {
            owner.requestor.getGreetings2();
        }
        else {
             if(Logger.isDebugEnabled()) {
             }                
        }
        if(Logger.isDebugEnabled()) {
        }
    }
}
