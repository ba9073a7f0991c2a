/*
 * Runnable that tells the owning inbox's adapter its data set is invalid, holding the adapter's
 * monitor while it does so.
 */
package com.welvelia.android.sbtvvm.view;

/**
 * Action to invalidate the list adapter
 *
 */
final class AdapterInvalidateRunnable implements Runnable
{
   final InboxView owner;

   AdapterInvalidateRunnable(InboxView owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      synchronized (owner.adapter) {
         owner.adapter.notifyDataSetInvalidated();
      }
   }
}
