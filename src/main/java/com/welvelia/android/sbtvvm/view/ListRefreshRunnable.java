package com.welvelia.android.sbtvvm.view;

import com.welvelia.vvm.download.Logger;

/**
 * Action to refresh the list
 *
 */
final class ListRefreshRunnable implements Runnable
{
   final VoicemailListFragment owner;

   ListRefreshRunnable(VoicemailListFragment owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      if (Logger.isVerboseEnabled()) Logger.verbose(VoicemailListFragment.TAG, "refreshRunnable.start");

   	// Selection indexes point into the old list, so they are dropped before calls is replaced by
   	// the prepared messages.
   	owner.adapter.calls.clear();
   	owner.adapter.selection.clear();
      owner.adapter.calls = owner.prepare(owner.messages);
      
      owner.adapter.setPreferences(owner.prefs);
      owner.adapter.setTrashMode(owner.trashMode, owner.prefs);

      // Refresh the header view
      owner.refreshHeader();

      owner.adapter.notifyDataSetChanged();
   }
}
