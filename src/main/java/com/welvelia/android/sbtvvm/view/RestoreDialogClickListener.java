/*
 * Counterpart of the delete dialog listener, used in trash mode. Item 0 restores the long-pressed
 * message, and item 1 silently restores every message in the adapter's list. Both use the inbox
 * refresh runnable as callback.
 */
package com.welvelia.android.sbtvvm.view;

import android.content.DialogInterface;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.vvm.data.model.Call;

final class RestoreDialogClickListener implements DialogInterface.OnClickListener {
    final InboxView inbox;

    private final Call message;

    RestoreDialogClickListener(InboxView inbox, Call message) {
        this.inbox = inbox;
        this.message = message;
    }

    @Override
    public final void onClick(DialogInterface dialog, int item) {
        // Any other index restores nothing, but the theme is still reset afterward.
        switch (item) {
            case 0:
                // Single message
                inbox.vvmActions.restoreMessage(message, inbox.refreshRunnable);
            break;
            case 1:
                // All inbox
                inbox.vvmActions.restoreMessagesSilently((Call[]) inbox.adapter.messages.toArray(new Call[inbox.adapter.messages.size()]), inbox.refreshRunnable);
            break;
        }
        // Revert to initial theme
        inbox.activity.setTheme(R.style.SFRTheme_VVM);
    }
}
