/*
 * Click handler for the delete button in the trash. It starts a new DeleteFromTrashThread so that
 * the calls are gathered off the UI thread.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

/**
 * User clicked on the "Delete" button in the trash
 *
 */
final class DeleteFromTrashClickListener implements View.OnClickListener
{
   final InboxView owner;

   DeleteFromTrashClickListener(InboxView owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(View v) {
      // The thread name is the fixed prefix followed by the current time in milliseconds.
      Thread deleteRunner = new DeleteFromTrashThread(this, "deleteFromTrashClicked_" + System.currentTimeMillis());
      deleteRunner.start();
   }
}
