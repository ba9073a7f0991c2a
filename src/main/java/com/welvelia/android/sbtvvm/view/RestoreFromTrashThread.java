/*
 * Background thread that gathers the calls to restore from the inbox adapter and posts them, as an
 * array, to a RestoreResultRunnable on the UI thread. In any nonzero inbox mode only the selected
 * positions are taken; in mode 0 the whole adapter list is taken.
 */
package com.welvelia.android.sbtvvm.view;

import com.welvelia.vvm.data.model.Call;

import java.util.ArrayList;

/**
 * Restore deleted calls on a non-UI thread
 *
 */
final class RestoreFromTrashThread extends Thread
{
   final RestoreFromTrashClickListener owner;

   RestoreFromTrashThread(RestoreFromTrashClickListener owner, String s) {
      super(s);
      this.owner = owner;
   }

   @Override
   public final void run() {
      // Build the array of message to restore:
      ArrayList activesCalls = new ArrayList();

      if (owner.owner.mode != 0) {
         // Extract the selected messages
         for (int s : owner.owner.adapter.messagesToDelete) {
            // Each selected position is resolved through getItem, so the array follows the
            // iteration order of messagesToDelete.
            activesCalls.add((Call) owner.owner.adapter.getItem(s));
         }
      }
      else {
         // Mode 0 takes the adapter's own list reference; toArray below copies its elements into a
         // new array.
         activesCalls = owner.owner.adapter.messages;
      }

      Call[] messages = (Call[]) (activesCalls.toArray(new Call[activesCalls.size()]));
      // RestoreResultRunnable shows dialogs and changes the inbox mode, so it is posted to the UI
      // thread through the activity.
      owner.owner.activity.runOnUiThread(new RestoreResultRunnable(this, messages));
   }
}
