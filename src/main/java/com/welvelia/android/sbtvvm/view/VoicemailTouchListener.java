/*
 * Touch listener for the inbox list: when the touched view carries an ItemTag, its position is
 * stored as the inbox's firstItemToDelete, then every event goes to the inbox gesture detector.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.MotionEvent;
import android.view.View;

import com.welvelia.android.sbtvvm.view.greeting.ItemTag;

/**
 * User touched the list
 *
 */
final class VoicemailTouchListener implements View.OnTouchListener
{
   final InboxView owner;

   VoicemailTouchListener(InboxView owner) {
      this.owner = owner;
   }

   @Override
   public final boolean onTouch(View v, MotionEvent event) {
      if ((v.getTag() != null) && v.getTag() instanceof ItemTag) {
         // Recorded before the gesture detector runs, so gesture handling can read the touched
         // item's position.
         owner.firstItemToDelete = ((ItemTag) v.getTag()).position;
      }      
      owner.gestureDetector.onTouchEvent(event);
      // Returning false leaves the event unconsumed, so the view's own touch handling still runs.
      return false;
   }
}
