/*
 * Loads messages from the web service on a worker thread, started by CallPanel.setEnabled(true).
 */
package com.welvelia.vvm.calls;

import com.welvelia.vvm.download.Logger;

final class LoadMessagesThread extends Thread {

    final CallPanel owner;
    
    LoadMessagesThread(CallPanel owner, String name) { 
        super(name);
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        // Holding the owner's shared lock means that loads started by repeated setEnabled(true)
        // calls run one after the other rather than at the same time.
        synchronized (owner.lock) {
            if(Logger.isDebugEnabled()) {
            }
            if(owner.requestor != null) {
                owner.requestor.getMessages2();
            }
            else {
                 if(Logger.isDebugEnabled()) {
                 }                
            }
            if(Logger.isDebugEnabled()) {
            }
        }
    }
}
