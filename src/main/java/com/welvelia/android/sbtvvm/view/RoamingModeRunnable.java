/*
 * Applies a roaming on or off state to the inbox. On the first roaming run it inflates the roaming
 * bar from its stub and wires the bar and its call button to a StartActivityClickListener. While
 * roaming it removes the list touch listener and returns to mode 0; otherwise it puts the inbox
 * touchListener back. Last, it sets the bar's visibility to v.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.ViewStub;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.vvm.download.Logger;

/**
 * Toggle the Roaming bar
 *
 */
final class RoamingModeRunnable implements Runnable
{
   final InboxView owner;
   
   private final boolean isRoamingOn;

   /**
    * Visibility value given to the roaming bar, as accepted by View.setVisibility.
    */
   private final int v;

   RoamingModeRunnable(InboxView owner, boolean isRoamingOn, int v) {
      this.owner = owner;
      this.isRoamingOn = isRoamingOn;
      this.v = v;
   }

   @Override
   public final void run() {
      // Inflate the roaming bar on first use
      if (isRoamingOn && owner.callView == null) {
         // A ViewStub can only be inflated once, so the null check on callView keeps later runs
         // from inflating it again.
         owner.callView = ((ViewStub) owner.inboxLayout.findViewById(R.id.roaming_zone)).inflate();
         // One listener instance serves both the whole bar and its call button.
         final StartActivityClickListener clic = new StartActivityClickListener(this);
         owner.callView.setOnClickListener(clic);
         owner.callView.findViewById(R.id.button_call123).setOnClickListener(clic);
      }

   	// Disable swipe-to-delete
      if (Logger.isDebugEnabled()) Logger.debug(InboxView.TAG, "setOnFlingWhenRoamingMode(roamingOn=" + isRoamingOn + ")");
      // With no list view the touch handling is skipped, but the bar visibility below is still
      // applied.
      if (owner.listView != null) {
         if (isRoamingOn) {
            owner.listView.setOnTouchListener(null);
            owner.setTouchListener(null);
            // Roaming also drops any current selection by returning to mode 0 with no item.
            owner.setMode(0, -1);
         }
         else {
            owner.listView.setOnTouchListener(owner.touchListener);
            owner.setTouchListener(owner.touchListener);
         }
      }

      if (owner.callView != null) {
         owner.callView.setVisibility(v);
      }
   }
}
