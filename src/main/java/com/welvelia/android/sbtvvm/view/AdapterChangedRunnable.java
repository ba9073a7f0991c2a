package com.welvelia.android.sbtvvm.view;

import com.welvelia.vvm.download.Logger;

/**
 * Action to notify the list adapter that the data has changed
 *
 */
final class AdapterChangedRunnable implements Runnable
{
   final InboxView owner;

   AdapterChangedRunnable(InboxView owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      if (Logger.isDebugEnabled()) Logger.debug(InboxView.TAG, "Notifying adapter: dataset has changed");
      // Only notifies; the adapter data is not changed here, so callers must update it before
      // posting this.
      owner.adapter.notifyDataSetChanged();
   }
}
