/*
 * Runs authentication against the web service on its own thread, started by CallPanel.refresh. It
 * asks the owner's requestor for the line configuration, applies that result to the device status,
 * then hands the same result to the update manager's listeners; when the requestor is null nothing
 * is sent.
 */
package com.welvelia.vvm.calls;

import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.net.response.ResponseException;
import com.welvelia.vvm.data.model.LineConfiguration;

final class AuthenticateThread extends Thread {

    final CallPanel owner;
    
    AuthenticateThread(CallPanel owner, String name) { 
        super(name);
        this.owner = owner;
    }

    @Override
    public final void run() {
        if( Logger.isDebugEnabled() ) {
        }
        if( owner.requestor != null ) {
            try {
                // A ResponseException here skips both the device status update and the listener
                // call below, so on failure both are left as they were.
                final LineConfiguration diff = owner.requestor.authenticate2();

                // Synchronize the Device information
                // and notify the listener
                owner.updateVvmDeviceStatus(diff);
                owner.client.getUpdateManager().fireOnAuthenticate2( diff );
            } catch (ResponseException e) {
                if(Logger.isErrorEnabled()) {
                    String text = "error during authenticate()" + e;
                }
            }
        }
        else {
             if(Logger.isDebugEnabled()) {
             }                
        }
        if(Logger.isDebugEnabled()) {
        }
    }
}
