/*
 * Refreshes the new-message header, tells the adapter whether to show the trash link, and redraws
 * the list. refreshIfMatched runs it through runOnUiThread.
 */
package com.welvelia.android.sbtvvm.view;

import com.welvelia.vvm.download.Logger;

final class InboxRefreshRunnable implements Runnable {
    final InboxView inbox;

    InboxRefreshRunnable(InboxView inbox) {
        this.inbox = inbox;
    }

    @Override
    public final void run() {
        if (Logger.isDebugEnabled()) {
        }
        inbox.refreshHeader();
        inbox.adapter.setShowTrashLink(inbox.hasTrashedMessages());
        inbox.adapter.notifyDataSetChanged();
    }
}
