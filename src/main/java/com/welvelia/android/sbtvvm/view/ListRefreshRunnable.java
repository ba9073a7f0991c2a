package com.welvelia.android.sbtvvm.view;

import com.welvelia.vvm.download.Logger;

/**
 * Action to refresh the list
 *
 */
final class ListRefreshRunnable implements Runnable
{
   final InboxView owner;

   ListRefreshRunnable(InboxView owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      if (Logger.isVerboseEnabled()) Logger.verbose(InboxView.TAG, "refreshRunnable.start");

   	// Selection indexes point into the old list, so they are dropped before messages is replaced by
   	// the prepared messages.
   	owner.adapter.messages.clear();
   	owner.adapter.messagesToDelete.clear();
      owner.adapter.messages = owner.filterVisibleMessages(owner.messages);
      
      owner.adapter.setShowTrashLink(owner.hasTrashedMessages());
      owner.adapter.setTrashVisibility(owner.trashMode, owner.hasTrashedMessages());

      // Refresh the header view
      owner.refreshHeader();

      owner.adapter.notifyDataSetChanged();
   }
}
