/*
 * Fetches a greeting's sound on a worker thread, started by CallPanel.getGreetingSound. For any
 * type other than DEFAULT, it first makes sure the media is local, downloading it through the
 * client when getFile reports it unavailable. It then asks the requestor for the sound.
 */
package com.welvelia.vvm.calls;

import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.cache.NotAvailableMediaException;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.GreetingType;

final class GetGreetingSoundThread extends Thread {

    final CallPanel owner;
    private final GreetingMedia greeting;
    
    GetGreetingSoundThread(CallPanel owner, String name, GreetingMedia mediaGreeting) { 
        super(name);
        this.owner = owner;
        this.greeting = mediaGreeting;
    }

    @Override
    public final void run() {
        if(Logger.isDebugEnabled()) {
        }

        // Nothing to do for the default greeting
        if(greeting.getType() != GreetingType.DEFAULT) {
            
            // getFile is called only as a probe: the NotAvailableMediaException is what triggers
            // the download, and a file already present leaves nothing to do before the request.
            try {
                // Check if the typed greeting is downloaded 
                greeting.getFile();
            } 
            catch (NotAvailableMediaException e) {
                // Download the greeting data
                owner.client.downloadGreeting(greeting);
            }
            if(owner.requestor != null) {
                owner.requestor.getGreetingSound2(greeting);
            }
            else {
                 if(Logger.isDebugEnabled()) {
                 }                
            }
        }
        if(Logger.isDebugEnabled()) {
        }
    }
}
