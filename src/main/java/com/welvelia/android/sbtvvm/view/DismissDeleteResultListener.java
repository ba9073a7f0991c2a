/*
 * Click handler for the OK button of the dialog shown when a trash delete finds no calls; clicking
 * closes that dialog.
 */
package com.welvelia.android.sbtvvm.view;

import android.view.View;

import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;

/**
 * Dismiss the dialog
 *
 */
final class DismissDeleteResultListener implements View.OnClickListener
{
   final DeleteResultRunnable owner;
   
   /**
    * Dialog this listener closes, handed in by its creator.
    */
   private final CustomDialog d;

   DismissDeleteResultListener(DeleteResultRunnable owner, CustomDialog d) {
      this.owner = owner;
      this.d = d;
   }

   @Override
   public final void onClick(View v) {
      d.dismiss();
   }
}
