/*
 * Sends a batch delete of calls to the web service on a worker thread; CallPanel.deleteGreetings
 * starts it after marking each call DELETE in the store.
 */
package com.welvelia.vvm.calls;

import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.Call;

final class DeleteCallsThread extends Thread {

    final CallPanel owner;
    private final Call[] calls;

    DeleteCallsThread(CallPanel owner, String name, Call[] toDeleteCalls) {
        super(name);
        this.owner = owner;
        this.calls = toDeleteCalls;
    }

    @Override
    public final void run() {
        if(Logger.isDebugEnabled()) {
        }
        final int len = calls.length;
        final String[] calls2 = new String[len];

        // Walks backwards from len-1 down to 0, so each id lands at the same index as its call;
        // for three calls, i takes the values 2, 1, 0.
        int i = len;
        while(--i>=0) {
            calls2[i] = calls[i].getCallId().getValue();
        }

        if(owner.requestor != null) {
            owner.requestor.deleteMessages2(calls2);
        }
        else {
             if(Logger.isDebugEnabled()) {
             }                
        }
        if(Logger.isDebugEnabled()) {
        }
    }
}
