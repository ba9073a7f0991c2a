/*
 * Asks the web service to deliver one call from a worker thread, started by
 * CallPanel.deliveryCall.
 */
package com.welvelia.vvm.calls;

import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.Call;

final class DeliveryCallThread extends Thread {

    final CallPanel owner;
    private final Call call;
    
    DeliveryCallThread(CallPanel owner, String name, Call call) { 
        super(name);
        this.owner = owner;
        this.call = call;
    }

    @Override
    public final void run() {
        if(Logger.isDebugEnabled()) {
        }
        if(owner.requestor != null) {
            // Create a Message ID array manually
            String[] resources = new String[] {call.getCallId().getValue()};
            
            // The request takes an array of ids, so the single call id is wrapped in a one-element
            // array; with a null requestor nothing is sent.
            owner.requestor.deliverMessages2(resources);
        }
        else {
             if(Logger.isDebugEnabled()) {
             }                
        }
        if(Logger.isDebugEnabled()) {
        }
    }
}
