/*
 * Runs on the UI thread once MessageOpenThread has handled a new message. It navigates the
 * application to the player route, passing the message's call id value under the "messageId"
 * bundle key.
 */
package com.welvelia.android.sbtvvm.view;

import android.os.Bundle;

import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.vvm.data.model.Call;

final class MessagePlayerOpener implements Runnable {
    final MessageOpenThread worker;
    /** Voice message */
    private final Call message;

    MessagePlayerOpener(MessageOpenThread worker, Call message) {
        this.worker = worker;
        this.message = message;
    }

    @Override
    public final void run() {
        Bundle callExtras = new Bundle();
        callExtras.putString("messageId", message.getCallId().getValue());
        ((VVMApplication)worker.inbox.activity.getApplication()).navigate("/vvm/player", callExtras);
    }
}
