package com.welvelia.android.sbtvvm.view;

import android.view.View;

/**
 * Resets the list mode and updates the title
 *
 */
final class ClearSelectionClickListener implements View.OnClickListener
{
   final InboxView owner;

   ClearSelectionClickListener(InboxView owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      // Same reset as after a delete or restore, followed by a title refresh to match.
      owner.setMode(0, -1);
      owner.updateTitle();
   }
}
