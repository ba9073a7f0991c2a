/*
 * Click handler for the restore button in the trash. It starts a new RestoreFromTrashThread so
 * that the calls are gathered off the UI thread.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

/**
 * User clicked on the "Restore" button in the trash
 *
 */
final class RestoreFromTrashClickListener implements View.OnClickListener
{
   final InboxView owner;

   RestoreFromTrashClickListener(InboxView owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(View v) {
      // The thread name is the fixed prefix followed by the current time in milliseconds.
      Thread removeRunner = new RestoreFromTrashThread(this, "restoreFromTrashClicked_" + System.currentTimeMillis());
      removeRunner.start();
   }
}
