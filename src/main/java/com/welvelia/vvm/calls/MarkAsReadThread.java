/*
 * Tells the web service that a call was read, from a worker thread. CallPanel.markAsRead starts it
 * after updating local state, and only when airplane mode is off.
 */
package com.welvelia.vvm.calls;

import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.Call;

final class MarkAsReadThread extends Thread {

    final CallPanel owner;
    private final Call call;

    MarkAsReadThread(CallPanel owner, String name, Call call) { 
        super(name);
        this.owner = owner;
        this.call = call;
    }
    
    @Override
    public final void run() {
        if(Logger.isDebugEnabled()) {
        }
        if(owner.requestor != null) {
            owner.requestor.markAsRead2(call.getCallId().getValue(), call.getRecipient());
        }
        else {
            if(Logger.isDebugEnabled()) {
            }
        }
        if(Logger.isDebugEnabled()) {
        }
    }
}
