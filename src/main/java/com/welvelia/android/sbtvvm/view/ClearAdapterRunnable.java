/*
 * Runnable that empties the inbox adapter's message list and its selection set, then notifies the
 * adapter so the list redraws empty.
 */
package com.welvelia.android.sbtvvm.view;

import com.welvelia.vvm.download.Logger;

/**
 * Action to empty the list adapter content
 *
 */
final class ClearAdapterRunnable implements Runnable
{
   final InboxView owner;

   ClearAdapterRunnable(InboxView owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      if (Logger.isDebugEnabled()) Logger.debug(InboxView.TAG, "Emptying adapter content");
      // Selected positions in messagesToDelete index into messages, so both are cleared together
      // before the adapter is told.
      owner.adapter.messages.clear();
      owner.adapter.messagesToDelete.clear();
      owner.adapter.notifyDataSetChanged();
   }
}
