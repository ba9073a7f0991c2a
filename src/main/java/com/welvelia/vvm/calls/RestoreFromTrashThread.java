/*
 * Restores a batch of calls from the server's trash on a worker thread. CallPanel.restoreGreetings
 * starts it once each call is marked RESTORE in the store.
 */
package com.welvelia.vvm.calls;

import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.Call;

final class RestoreFromTrashThread extends Thread {

    final CallPanel owner;
    private final Call[] calls;

    RestoreFromTrashThread(CallPanel owner, String name, Call[] calls) {
        super(name);
        this.owner = owner;
        this.calls = calls;
    }

    @Override
    public final void run() {
        if(Logger.isDebugEnabled()) {
        }
        // Ids are gathered in input order, one per call; an empty input still reaches the
        // requestor with an empty array when the requestor is not null.
        String[] spnrMessageIds = new String [calls.length];
        int i = 0;
        for(Call call : calls) {
            String vvmId = call.getCallId().getValue();
            spnrMessageIds[i++] = vvmId;
        }
        if(owner.requestor != null) {
            owner.requestor.moveMessageFromTrash(spnrMessageIds);
        }
        else {
            if(Logger.isErrorEnabled()) {
            }
        }
        if(Logger.isDebugEnabled()) {
        }
    }
}
