/*
 * Click handler for the roaming bar and its call button that starts the inbox's shared dial intent
 * from the activity.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.vvm.download.Logger;

final class StartActivityClickListener implements View.OnClickListener
{
   final RoamingModeRunnable owner;

   StartActivityClickListener(RoamingModeRunnable owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(View v) {
      if (Logger.isDebugEnabled()) Logger.debug(InboxView.TAG, "setOnFlingWhenRoamingMode(...) - 3 setOnClicks()");
      // dialIntent is a static of InboxView, so every roaming bar starts the same intent.
      owner.owner.activity.startActivity(InboxView.dialIntent);
   }
}
