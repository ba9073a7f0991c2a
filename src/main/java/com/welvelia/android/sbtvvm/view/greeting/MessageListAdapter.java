/*
 * Feeds the voicemail list: it shows the calls in messages in reverse order, so the last entry
 * appears first, and in list mode it can append one extra row that links to the trash. A mode
 * other than 0 switches to delete selection, where each row shows a checkbox and messagesToDelete
 * records the checked rows, keyed by list position rather than by message index; setMode and the
 * checkbox and row click listeners write that set. getView reuses row views through ViewHolder and
 * disables rows whose call has a pending delete, trash or restore action or is deleted, and
 * isEnabled applies the same rule.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.welvelia.android.api_compatibility.contacts.CallerInfo;
import com.welvelia.android.sbtvvm.ContactCache;
import com.welvelia.android.sbtvvm.MessageTimeFormatter;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.android.widget.SFRTextView;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.Call;
import com.welvelia.vvm.data.model.CallStatus;
import com.welvelia.vvm.data.model.MessageType;
import com.welvelia.vvm.data.model.SyncAction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class MessageListAdapter extends BaseAdapter
{
    protected static final String LOG_TAG = "[VVM " + MessageListAdapter.class.getSimpleName() + "]";

    SFRVVMMain      activity;
    /**
     * Monitor held by countNewMessages and getCount while they read messages.
     */
    public Object   lock              = new Object();
    /**
     * Raw list that is cast to Call wherever it is read, so every element must be a Call or those
     * casts fail.
     */
    public ArrayList messages           = new ArrayList();
    /**
     * Positions are list positions as passed to getView, so with the trash row shown, position 0
     * maps to the last message.
     */
    public Set<Integer> messagesToDelete = new HashSet<Integer>();  // By position

    /**
     * The trash row is counted and drawn only while mode is 0.
     */
    int mode = 0;   // 0: list mode, otherwise delete selection mode

    /**
     * List position to pre-check the first time getView draws it in selection mode; getView then
     * sets it to -1 so it is applied once.
     */
    private int firstItemToDelete;

    /**
     * Set on every row checkbox in getView; while it is null, no touch listener is attached.
     */
    View.OnTouchListener touchListener;
    private boolean showTrashLink = false;

    /**
     * One shared instance serves all rows, because the row's position travels in the ItemTag of
     * the clicked view.
     */
    final View.OnClickListener itemClickListener = new ItemClickListener(this);


    public MessageListAdapter(SFRVVMMain activity)
    {
        this.activity = activity;
    }

    /**
     * Counts calls whose status is NEW while holding lock; an empty list gives 0.
     */
    public int countNewMessages()
    {
        int    result;
        synchronized (lock)
        {
            result = 0;
            for (Call message : (ArrayList<Call>) this.messages)
            {
                if (message.getStatus() == CallStatus.NEW)
                    result++;
            }
        }
        return  result;
    }

    /**
     * Flips membership of one list position, so position 2 is added if absent and removed by a
     * second call; no checkbox changes until getView rebinds the row from the set.
     */
    public void toggleSelection(int position)
    {
        if(messagesToDelete.contains(position))
            messagesToDelete.remove(position);
        else
            messagesToDelete.add(position);
        if (Logger.isDebugEnabled())
            Log.d(LOG_TAG, "mVVMMessageListToDelete = " + messagesToDelete.toString());
    }

    /**
     * Clears the selection on every switch, so positions chosen in an earlier session do not carry
     * over; aFirstItemToDelete is pre-checked by getView, and a value such as -1 matches no row.
     */
    public void setMode(int mode, int aFirstItemToDelete)
    {
        if (Logger.isInfoEnabled())
            Log.i(LOG_TAG, "setMode in adapter, aFirstItemToDelete param=" + aFirstItemToDelete);
        messagesToDelete.clear();
        this.mode = mode;
        this.firstItemToDelete = aFirstItemToDelete;
    }

    public void setTouchListener (View.OnTouchListener aTouchListener) {
        this.touchListener = aTouchListener;
    }

    public void setShowTrashLink(boolean aShowTrashLink) {
        this.showTrashLink = aShowTrashLink;
    }

    /**
     * showTrashFolder is only logged; only the link flag changes what the adapter shows.
     */
    public void setTrashVisibility (boolean showTrashFolder, boolean showTrashLink) {
        if (Logger.isInfoEnabled())
            Log.i(LOG_TAG, "showTrashFolder=" + showTrashFolder + " showTrashLink=" + showTrashLink);

        this.showTrashLink = showTrashLink;
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return false;
    }

    @Override
    public int getCount()
    {
        int count;
        synchronized (this.lock)
        {
            count = this.messages.size();
            // The trash row is counted only in list mode, so three messages with the link shown
            // give 4, and the same list in selection mode gives 3.
            if (this.showTrashLink && this.mode == 0) {
                count = count + 1;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position)
    {
        Object item = null;
        // The trash row, the last position in list mode with the link shown, has no message and
        // yields null.
        if (!this.showTrashLink || this.mode != 0
                || position != getCount() - 1)
        {
            // Positions count from the end of messages: with three messages and no trash row,
            // position 0 maps to index 2 and position 2 to index 0.
            int index = getCount() - 1 - position;
            // When the trash row is counted, one more is subtracted, so with four rows position 0
            // gives 4-1-0-1 = 2, the last message.
            if (this.showTrashLink && this.mode == 0) {
                index = index - 1; // virtual trash message
            }
            try
            {
                item = this.messages.get(index);
            }
            catch (IndexOutOfBoundsException e)
            {
                if (Logger.isDebugEnabled()) {
                    Log.d(LOG_TAG, e.getMessage());
                }
            }
        }
        return item;
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are the positions themselves, so a row's id changes whenever messages changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the trash row and type 0 is every message row; getViewTypeCount must stay 2 to
        // match.
        return (this.showTrashLink && this.mode == 0
                && position == getCount() - 1) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View          view   = convertView;
        Call         message;
        ItemTag       itemTag;
        CallerInfo info;
        CallStatus    status;
        boolean       enabled;
        ViewHolder    viewHolder = null;

        // A convertView without a ViewHolder tag, such as a trash row whose tag is an Integer,
        // cannot be reused as a message row, so type 0 inflates a fresh row.
        if (view == null || !(view.getTag() instanceof ViewHolder)) {
            int itemViewType = getItemViewType(position);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            switch (itemViewType) {
                case 1:
                    // An existing trash view is returned untouched, and only a new one gets the
                    // click listener and the position tag; the trash row skips all the message
                    // binding below.
                    if (view == null) {
                        view = inflater.inflate(R.layout.vvm_item_trash, parent, false);
                        view.setOnClickListener(new TrashClickListener(this));
                        view.setTag(position);
                    }
                    return view;
                case 0:
                    view = inflater.inflate(R.layout.vvm_item, parent, false);
                    viewHolder = new ViewHolder();

                    viewHolder.firstItem = view.findViewById(R.id.list_first_item);
                    viewHolder.callerName = (SFRTextView) view.findViewById(R.id.caller_name);
                    viewHolder.duration = (SFRTextView) view.findViewById(R.id.duration);
                    viewHolder.comment = (SFRTextView) view.findViewById(R.id.comment);
                    viewHolder.icon = (ImageView) view.findViewById(R.id.icon_call);
                    viewHolder.leftPart = view.findViewById(R.id.left_part);
                    viewHolder.checkBox = (CheckBox) view.findViewById(R.id.delete_item_cb);

                    // Only the left part gets the item click listener; the checkbox gets its own
                    // listener further down on every bind.
                    viewHolder.leftPart.setOnClickListener(itemClickListener);
                    view.setTag(viewHolder);
                    break;
            }
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The separator is hidden under the last row and, when the trash row is shown, under the
        // message row just above it, so with four rows and the link, positions 2 and 3 hide it.
        View separator = view.findViewById(R.id.separateur);
        if (separator != null) {
            if (position == getCount() - 1) {
                separator.setVisibility(View.GONE);
            } else if (position == getCount() - 2 &&
                    this.showTrashLink && this.mode == 0) {
                separator.setVisibility(View.GONE);
            } else {
                separator.setVisibility(View.VISIBLE);
            }
        }

        // The tag is refreshed on every bind because a recycled row may have held another
        // position, and DeleteCheckClickListener reads it.
        viewHolder.checkBox.setTag(position);
        viewHolder.checkBox.setOnClickListener(new DeleteCheckClickListener(this));
        viewHolder.checkBox.setOnTouchListener(touchListener);
        // Null for an out-of-range index, and then none of the binding below runs.
        message    = (Call) getItem(position);

        if (message != null)
        {
            status      = message.getStatus();
            if (status == CallStatus.NEW)
                viewHolder.callerName.setTypeface(Typeface.DEFAULT_BOLD);
            else
                viewHolder.callerName.setTypeface(Typeface.DEFAULT);

            if (Logger.isDebugEnabled()) Log.d(LOG_TAG, " pending state " + message.getPendingState().getAction());
            SyncAction action = message.getPendingState().getAction();
            // A row is disabled while its call has a pending DELETE, TRASH or RESTORE action or is
            // already DELETED; isEnabled repeats this rule, so both must change together.
            enabled    = action != SyncAction.DELETE && action != SyncAction.TRASH
                    && action != SyncAction.RESTORE && status != CallStatus.DELETED;
            view.setEnabled(enabled);
            viewHolder.icon.setEnabled(enabled);
            viewHolder.leftPart.setEnabled(enabled);
            // In selection mode a disabled row still shows its checkbox, but the checkbox no
            // longer reacts to clicks.
            viewHolder.checkBox.setClickable(enabled);

            if (mode != 0)
            {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.icon.setVisibility(View.INVISIBLE);
                // The pre-check applies only when that row is enabled, and firstItemToDelete then
                // becomes -1, so later binds take the state from messagesToDelete even after the
                // user unchecks the row.
                if (((Integer) viewHolder.checkBox.getTag()).intValue() == firstItemToDelete &&enabled)
                {
                    if (Logger.isDebugEnabled())
                        Log.d(LOG_TAG, "should be checked and added: " + (Integer) viewHolder.checkBox.getTag());
                    if (Logger.isDebugEnabled()) Log.d(LOG_TAG, "mFirstItemTobeDeleted: "+ firstItemToDelete);
                    viewHolder.checkBox.setChecked(true);
                    messagesToDelete.add((Integer)viewHolder.checkBox.getTag());
                    firstItemToDelete = -1;
                }
                else
                {
                    // Otherwise the checked state is rebuilt from messagesToDelete, because a
                    // recycled checkbox may still show another row's state.
                    if (messagesToDelete.contains((Integer) viewHolder.checkBox.getTag()))
                    {
                        viewHolder.checkBox.setChecked(true);
                        if (Logger.isDebugEnabled())
                            Log.d(LOG_TAG, "should be checked: "+ (Integer)viewHolder.checkBox.getTag());
                    }
                    else
                    {
                        if (Logger.isDebugEnabled())
                            Log.d(LOG_TAG, "should NOT be checked: "+ (Integer)viewHolder.checkBox.getTag());
                        viewHolder.checkBox.setChecked(false);
                    }
                }
            }
            else
            {
                // In list mode the checkbox is hidden but keeps its space, and the call icon is
                // shown instead.
                viewHolder.checkBox.setVisibility(View.INVISIBLE);
                viewHolder.icon.setVisibility(View.VISIBLE);
            }

            viewHolder.firstItem.setEnabled(enabled);

            // Set content
            String originatorName = message.getOriginator();

            itemTag = new ItemTag(this);
            // Three cases choose the icon, name and tag: welcome messages, calls with a caller
            // number and calls without one; only the middle case stores the message in the
            // ItemTag.
            if (message.getType().equals(MessageType.WELCOME_MSG))
            {
                // Welcome messages skip the contact lookup and show the originator as it stands.
                info = CallerInfo.EMPTY;

                viewHolder.icon.setImageResource((status == CallStatus.NEW) ? R.drawable.message_nosender : R.drawable.message_nosender_read);

                viewHolder.callerName.setText(originatorName);

                itemTag.position  = position;
                itemTag.message = null;
                viewHolder.leftPart.setTag(itemTag);
                viewHolder.duration.setText(MessageTimeFormatter.getInstance(activity).formatDuration(message));
            }
            else if (originatorName != null && originatorName.length() > 0)
            {
                itemTag.position  = position;
                itemTag.message = message;
                viewHolder.leftPart.setTag(itemTag);

                // Set caller image + info content
                info      = ContactCache.lookupContact(activity, originatorName);
                // The contact's name is shown when the lookup finds one; otherwise the raw
                // originator string is shown.
                String callerName = info == CallerInfo.EMPTY ? originatorName : info.name;

                viewHolder.callerName.setText(callerName);

                // NO_MSG calls get the no-message icon and a fixed duration text instead of a
                // formatted duration.
                if (message.getType() != MessageType.NO_MSG)
                {
                    viewHolder.icon.setImageResource((status == CallStatus.NEW) ? R.drawable.message_sender : R.drawable.message_sender_read);
                    viewHolder.duration.setText(MessageTimeFormatter.getInstance(activity).formatDuration(message));



                }
                else
                {
                    viewHolder.icon.setImageResource((status == CallStatus.NEW) ? R.drawable.nomessage_sender : R.drawable.nomessage_sender_read);
                    viewHolder.duration.setText(R.string.callDuration_no_msg);
                }
            }
            else
            {
                info = CallerInfo.EMPTY;

                // A null or empty originator is shown as an unknown caller.
                viewHolder.callerName.setText(R.string.voicemail_caller_unknown);

                itemTag.position  = position;
                itemTag.message = null;
                viewHolder.leftPart.setTag(itemTag);

                if (message.getType() != MessageType.NO_MSG)
                {
                    viewHolder.icon.setImageResource((status == CallStatus.NEW) ? R.drawable.message_nosender : R.drawable.message_nosender_read);
                    viewHolder.duration.setText(MessageTimeFormatter.getInstance(activity).formatDuration(message));

                }
                else
                {
                    viewHolder.icon.setImageResource((status == CallStatus.NEW) ? R.drawable.nomessage_nosender : R.drawable.nomessage_nosender_read);
                    viewHolder.duration.setText(R.string.callDuration_no_msg);
                }
            }

            viewHolder.comment.setText(MessageTimeFormatter.getInstance(activity).formatDate(message));


            // Stores the caller info used for this bind on the holder, replacing that of any
            // earlier row this view showed.
            viewHolder.contactInfo = info;

        }

        return view;
    }

    @Override
    public boolean isEnabled(int position)
    {
        boolean enabled;
        // The trash row is never enabled as a list item; its clicks go through the
        // TrashClickListener set on its view instead.
        if (this.showTrashLink && this.mode == 0
                && position == getCount() - 1) {
            enabled = false;
        } else {
            Call message = (Call) getItem(position);
            if (message == null) {
                // With no message, for example for an out-of-range position, the base class
                // decides.
                enabled = super.isEnabled(position);
            } else {
                SyncAction action = message.getPendingState().getAction();
                enabled = action != SyncAction.DELETE && action != SyncAction.TRASH
                        && action != SyncAction.RESTORE && message.getStatus() != CallStatus.DELETED;
            }
        }

        return enabled;
    } // isEnabled()
}
