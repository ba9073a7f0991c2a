package com.welvelia.android.sbtvvm.view;

import android.view.View;

/**
 * Posts the planning dates task on the root view
 *
 */
final class DeferredClickListener implements View.OnClickListener
{
   final PlanningDateView owner;

   DeferredClickListener(PlanningDateView owner) {
      this.owner = owner;
   }

   @Override
   public final void onClick(View v) {
      // Posting runs the task later from the root view's queue instead of inside this click.
      owner.rootView.post(new OpenPlanningDatesTask(this));
   }
}
