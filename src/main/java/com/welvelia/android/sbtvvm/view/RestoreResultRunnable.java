/*
 * Runs on the UI thread with the calls gathered by RestoreFromTrashThread. An empty array shows an
 * OK-only dialog saying nothing was selected. Otherwise mode 0 restores every listed call through
 * restoreMessagesSilently, and other modes restore the selection through restoreMessages and then
 * return to mode 0 and update the title. Both restore calls receive the inbox refresh runnable.
 */
package com.welvelia.android.sbtvvm.view;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;
import com.welvelia.vvm.data.model.Call;

final class RestoreResultRunnable implements Runnable
{
   final RestoreFromTrashThread owner;

   /**
    * Call to be restored
    */
   private final Call[] messages;

   RestoreResultRunnable(RestoreFromTrashThread owner, Call[] messages) {
      this.owner = owner;
      this.messages = messages;
   }

   @Override
   public final void run() {
      // Empty means no selected positions in selection mode, or an empty adapter list in mode 0.
      if (messages.length <= 0) {
         CustomDialog d = new CustomDialog(owner.owner.owner.activity, (byte) 0);
         d.setTitle(R.string.title_restore_message_txt);
         d.setMessage(R.string.restore_message_selection_exception);
         d.setPositiveButton(R.string.ok_btn, new DismissRestoreDialogListener(this, d));
         d.show();

      } else {
         if (owner.owner.owner.mode == 0) {
            owner.owner.owner.vvmActions.restoreMessagesSilently(messages,
                  owner.owner.owner.refreshRunnable);
         } else {
            owner.owner.owner.vvmActions.restoreMessages(messages,
                  owner.owner.owner.refreshRunnable);
            // Back to mode 0 with no item, then the title is redrawn to match; both happen as soon
            // as the request is issued.
            owner.owner.owner.setMode(0, -1);
            owner.owner.owner.updateTitle();
         }
      }
   }
}
