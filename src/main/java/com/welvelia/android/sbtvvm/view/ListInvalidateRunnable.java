/*
 * Runnable that tells the owning inbox's adapter its data set is invalid, holding the adapter's
 * monitor while it does so.
 */
package com.welvelia.android.sbtvvm.view;

/**
 * Action to invalidate the list
 *
 */
final class ListInvalidateRunnable implements Runnable
{
   final InboxView owner;

   ListInvalidateRunnable(InboxView owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      synchronized (owner.adapter) {
         owner.adapter.notifyDataSetInvalidated();
      }
   }
}
