/*
 * Handles clicks on a row's left part: in delete selection mode it adds or removes the row's
 * position in the adapter's deletion set according to the checkbox's current state, and in list
 * mode it does nothing.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import android.view.View;
import android.widget.CheckBox;

import com.welvelia.android.sbtvvm.R;

final class ItemClickListener implements View.OnClickListener
{
    final MessageListAdapter owner;

    ItemClickListener(MessageListAdapter owner)
    {
        this.owner = owner;
    }

    public final void onClick(View v)
    {
        if (this.owner.mode != 0)
        {
            ItemTag itemTag  = (ItemTag) v.getTag();
            int position = itemTag.position;
            CheckBox cb = (CheckBox) (v.findViewById(R.id.delete_item_cb));
            if (cb.isChecked())
                this.owner.messagesToDelete.add(Integer.valueOf(position));
            else if (!cb.isChecked())
                this.owner.messagesToDelete.remove(Integer.valueOf(position));
        }
    }
}
