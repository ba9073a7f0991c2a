/*
 * Mirrors a checkbox click into the adapter's set of rows marked for deletion, adding or removing
 * the position stored as the checkbox tag.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.vvm.download.Logger;

final class DeleteCheckClickListener implements View.OnClickListener
{
    final MessageListAdapter owner;


    DeleteCheckClickListener(MessageListAdapter owner)
    {
        this.owner = owner;
    }

    public final void onClick(View v)
    {
        // The listener is set on the checkbox itself in getView, and findViewById also matches the
        // view it is called on, so cb is v here.
        CheckBox cb = (CheckBox) (v.findViewById(R.id.delete_item_cb));
        if (cb.isChecked()){
            this.owner.messagesToDelete.add((Integer)cb.getTag());
        }else if (!cb.isChecked()){
            this.owner.messagesToDelete.remove((Integer)cb.getTag());
        }
        if (Logger.isDebugEnabled())
            Log.d(MessageListAdapter.LOG_TAG, "mVVMMessageListToDelete = " + this.owner.messagesToDelete.toString());
    }
}
