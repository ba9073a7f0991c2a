/*
 * Runs on the UI thread with the calls gathered by DeleteFromTrashThread. An empty array shows an
 * OK-only dialog saying nothing was selected. Otherwise it asks the inbox's vvmActions to delete
 * every listed call in mode 0, or only the selection in other modes, passing the inbox refresh
 * runnable, and after a selection delete it returns to mode 0 and updates the title.
 */
package com.welvelia.android.sbtvvm.view;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;
import com.welvelia.vvm.data.model.Call;

final class DeleteResultRunnable implements Runnable
{
   final DeleteFromTrashThread owner;

   /**
    * Call to be deleted
    */
   private final Call[] messages;

   DeleteResultRunnable(DeleteFromTrashThread owner, Call[] messages) {
      this.owner = owner;
      this.messages = messages;
   }

   @Override
   public final void run() {
      // Empty means no selected positions in selection mode, or an empty adapter list in mode 0.
      if (messages.length <= 0) {
         CustomDialog d = new CustomDialog(owner.owner.owner.activity, (byte) 0);
         d.setTitle(R.string.title_delete_message_txt);
         d.setMessage(R.string.delete_message_selection_exception);
         d.setPositiveButton(R.string.ok_btn, new DismissDeleteResultListener(this, d));
         d.show();

      } else {
         if (owner.owner.owner.mode == 0) {
            owner.owner.owner.vvmActions.deleteAllMessages(
                  messages, owner.owner.owner.refreshRunnable);
         } else {
            owner.owner.owner.vvmActions.deleteMessages(messages,
                  owner.owner.owner.refreshRunnable);
            // Back to mode 0 with no item, then the title is redrawn to match; both happen as soon
            // as the request is issued.
            owner.owner.owner.setMode(0, -1);
            owner.owner.owner.updateTitle();
         }
      }
   }
}
