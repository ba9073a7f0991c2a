package com.welvelia.android.sbtvvm.view;

import com.welvelia.android.sbtvvm.activity.MainActivityException;
import com.welvelia.android.sbtvvm.service.VVMService;
import com.welvelia.vvm.data.model.Call;
import com.welvelia.vvm.data.model.CallStatus;
import com.welvelia.vvm.download.Logger;

/**
 * Thread used to process voice message opening click.
 */
final class MessageOpenThread extends Thread {
    final InboxView inbox;

    /** Voice message to open */
    private final Call message;

    /**
     * Constructor.
     *
     * @param name    Name of the {@link Thread}
     * @param message Message to open
     */
    MessageOpenThread(InboxView inbox, String name, Call message) {
        super(name);
        this.inbox = inbox;
        this.message = message;
    }

    @Override
    public final void run() {
        // Only NEW messages reset the service and are marked read, off the UI thread. A
        // MainActivityException is swallowed and the player still opens.
        if (message.getStatus() == CallStatus.NEW) {
            VVMService.reset(inbox.activity);
            try {
                inbox.activity.postDeferredCheck().getProfile().markAsRead(message);
            } catch (MainActivityException e) {
                if (Logger.isErrorEnabled()) {
                    e.getClass().getSimpleName();
                }
            }
        }
        // Navigation touches the UI, so it is posted back to the UI thread.
        inbox.activity.runOnUiThread(new MessagePlayerOpener(this, message));
    }
}
