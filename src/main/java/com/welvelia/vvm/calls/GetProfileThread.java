/*
 * Requests a profile from the web service on a worker thread, started by CallPanel.getProfile.
 */
package com.welvelia.vvm.calls;

import com.welvelia.vvm.download.Logger;

final class GetProfileThread extends Thread {

    final CallPanel owner;
    /**
     * Holds the msisdn given to the constructor, which is passed unchanged to getProfile2.
     */
    private final String profileName;
    
    GetProfileThread(CallPanel owner, String name, String msisdn) { 
        super(name);
        this.owner = owner;
        this.profileName = msisdn;
    }

    @Override
    public final void run() {
        if(Logger.isDebugEnabled()) {
        }
        if(owner.requestor != null) {
            owner.requestor.getProfile2(profileName);
        }
        else {
             if(Logger.isDebugEnabled()) {
             }                
        }
        if(Logger.isDebugEnabled()) {
        }
    }
}
