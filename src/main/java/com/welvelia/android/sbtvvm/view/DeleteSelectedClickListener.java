/*
 * Click handler for the delete-selection button, run entirely on the UI thread. It resolves each
 * selected adapter position into a Call; with none it shows an OK-only dialog, otherwise it moves
 * the calls to the trash with the inbox refresh runnable and returns to mode 0.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;
import com.welvelia.vvm.data.model.Call;

import java.util.ArrayList;

/**
 * User clicked on the "Delete selection" button
 *
 */
final class DeleteSelectedClickListener implements View.OnClickListener
{
   final InboxView owner;

   DeleteSelectedClickListener(InboxView owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(View v) {
      ArrayList calls = new ArrayList();
      for (int i: owner.adapter.messagesToDelete) {
         calls.add((Call) owner.adapter.getItem(i));
      }

      // Copied by index into a typed array, keeping the order in which the selection set was
      // iterated.
      Call[] messages = new Call[calls.size()];
      for (int i = 0, j = calls.size(); i < j; i++) {
         messages[i] = (Call) calls.get(i);
      }

      if (messages.length <= 0) {
         CustomDialog d = new CustomDialog(owner.activity, (byte) 0);
         d.setTitle(R.string.title_delete_message_txt);
         d.setMessage(R.string.delete_message_selection_exception);
         d.setPositiveButton(R.string.ok_btn, new DismissDeleteSelectedListener(this, d));
         d.show();
      }
      else {
         // Mode and title are reset right after the move is requested, without waiting for it to
         // finish.
         owner.vvmActions.moveMessagesToTrash(messages, owner.refreshRunnable);
         owner.setMode(0, -1);
         owner.updateTitle();
      }
   }
}
