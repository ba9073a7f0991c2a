/*
 * Tag on a row's left part holding its list position and, for rows with a caller number, its
 * message.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import com.welvelia.vvm.data.model.Call;

public final class ItemTag
{
    final MessageListAdapter owner;
    public int position;
    public Call message;

    public ItemTag(MessageListAdapter owner) {this.owner = owner;}
}
