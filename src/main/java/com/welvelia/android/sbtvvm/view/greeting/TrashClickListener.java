/*
 * Click handler for the trash row at the end of the message list: it asks the application to
 * navigate to the /vvm/trash page, whatever view was clicked.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import android.util.Log;
import android.view.View;

import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.vvm.download.Logger;

final class TrashClickListener implements View.OnClickListener
{
    final MessageListAdapter owner;

    TrashClickListener(MessageListAdapter owner)
    {
        this.owner = owner;
    }

    public final void onClick(View v)
    {
        if (Logger.isDebugEnabled())
        {
            Log.d(MessageListAdapter.LOG_TAG, "Trash clicked");
        }
        ((VVMApplication) owner.activity.getApplication()).navigate("/vvm/trash");
    }
}
