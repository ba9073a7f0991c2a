/*
 * Moves a batch of calls to the server's trash on a worker thread. CallPanel.removeGreetings
 * starts it after it marks each call TRASH in the store.
 */
package com.welvelia.vvm.calls;

import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.Call;

final class MoveToTrashThread extends Thread {

    final CallPanel owner;
    private final Call[] calls;

    MoveToTrashThread(CallPanel owner, String name, Call[] calls) {
        super(name);
        this.owner = owner;
        this.calls = calls;
    }

    @Override
    public final void run() {
        if(Logger.isDebugEnabled()) {
        }
        // Collects one id per call in input order, so the array length always equals calls.length;
        // an empty input still calls the requestor with an empty array.
        String[] spnrMessageIds = new String [calls.length];
        int i = 0;
        for(Call call : calls) {
            String vvmId = call.getCallId().getValue();
            spnrMessageIds[i++] = vvmId;
        }
        
        if(owner.requestor != null) {
            owner.requestor.moveMessageToTrash2(spnrMessageIds);
        }
        else {
            if(Logger.isErrorEnabled()) {
            }
        }
        if(Logger.isErrorEnabled()) {
        }
    }
}
