/*
 * Click handler that closes whatever dialog its ErrorDialog owner holds at click time. The
 * ErrorDialog constructor attaches it to OK.
 */
package com.welvelia.android.sbtvvm;

import android.view.View;

final class CancelDismissListener
    implements View.OnClickListener
{
    final ErrorDialog owner;
    
    CancelDismissListener(ErrorDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v)
    {
        // just close the dialog
        this.owner.dialog.dismiss();
    }
}
