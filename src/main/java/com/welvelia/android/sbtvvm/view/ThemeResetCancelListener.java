/*
 * Puts the activity back on the base inbox theme when the long-press dialog is cancelled, undoing
 * the black theme that onItemLongClick sets before building it.
 */
package com.welvelia.android.sbtvvm.view;

import android.content.DialogInterface;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.vvm.download.Logger;

final class ThemeResetCancelListener implements DialogInterface.OnCancelListener {
    final InboxView inbox;

    ThemeResetCancelListener(InboxView inbox) {
        this.inbox = inbox;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (Logger.isDebugEnabled()) {
        }
        inbox.activity.setTheme(R.style.SFRTheme_VVM);
    }
}
