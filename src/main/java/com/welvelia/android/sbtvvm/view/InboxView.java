/*
 * Builds and drives the voicemail inbox screen: an inflated layout with a new-message header, a
 * list backed by MessageListAdapter, and button rows for delete and trash modes. Model updates
 * (setMessages2, the markMessages methods, removeMessages, setTrashMode) change the shared
 * messages list or flags, then post refreshes onto the activity's UI thread through small Runnable
 * classes that hold a reference back to this view. onTouch forwards motion events to a
 * GestureDetector whose onFling toggles between mode 0, the normal list, and mode 1, selecting
 * messages to delete. Item clicks open a message on a background thread or toggle its selection.
 * Long presses open a dialog whose listeners trash or restore messages and reset the theme.
 */
package com.welvelia.android.sbtvvm.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.welvelia.android.common.ViewProvider;
import com.welvelia.android.api_compatibility.contacts.CallerInfo;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.android.sbtvvm.view.greeting.MessageActionsHelper;
import com.welvelia.android.sbtvvm.view.greeting.MessageListAdapter;
import com.welvelia.android.sbtvvm.view.greeting.ViewHolder;
import com.welvelia.vvm.data.model.Call;
import com.welvelia.vvm.data.model.CallId;
import com.welvelia.vvm.data.model.SyncAction;
import com.welvelia.vvm.download.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class InboxView implements GestureDetector.OnGestureListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ViewProvider {
    /** Tag for logs */
    protected static final String TAG = "[VVM " + InboxView.class.getSimpleName() + "]";

    /**
     * Owning activity. It is used for UI-thread posting, resources, theme and title changes, and
     * navigation.
     */
    SFRVVMMain activity;

    /**
     * Stays null until the end of the constructor, which is why onFling checks it before mapping a
     * touch to a row.
     */
    ListView listView = null;

    /**
     * Row where a delete selection starts, with -1 meaning none. onFling sets it from the fling
     * start point, passes it to setMode, then puts it back to -1.
     */
    int firstItemToDelete = -1;

    /**
     * 0 is the normal list and 1 is delete-selection mode. onFling flips it, and setMode applies
     * it to the adapter, buttons and header.
     */
    int mode = 0;

    /** Inbox layout : header, list of voice messages and action buttons */
    View inboxLayout;

    /**
     * Fed by onTouch with this object as its listener, so swipes end up in onFling.
     */
    GestureDetector gestureDetector;

    /** Header above the list of messages, displaying the new message count */
    private TextView headerView;

    /* Data */

    /** Messages model */
    protected ArrayList messages = new ArrayList();

    /** Message list view adapter */
    MessageListAdapter adapter;

    /* Actions */

    /** Propose actions, contextual to a selected message */
    View callView;

    /** Manager of actions related to this list, proposed as buttons or in context menu */
    MessageActionsHelper vvmActions;

    /* Actions : buttons */

    /** List of buttons shown while in delete mode */
    private View deleteLayout;

    /** List of buttons related to trash mode */
    private TableLayout trashLayout;

    /** Delete button, shown while in delete mode */
    private Button deleteButton;

    /** Delete cancellation button, shown while in delete mode */
    private Button cancelButton;

    /** Button to restore selected messages while in trash mode */
    private Button restoreButton;

    /** Button to permanently delete selected messages while in trash mode */
    private Button deleteAllButton;

    /** Whether the inbox is shown in standard mode or trash (deleted messages) mode */
    boolean trashMode;

    /**
     * Run after message actions and id matches to redraw header, trash link and list.
     */
    final Runnable refreshRunnable = new InboxRefreshRunnable(this);

    /**
     * Posted by setDeletedMessageId once a matching message has been flagged for deletion.
     */
    final Runnable deletedRunnable = new AdapterChangedRunnable(this);

    final Runnable reloadRunnable = new ClearAdapterRunnable(this);

    /**
     * Public and static, so it is shared by all instances and built only once.
     */
    public static final Intent dialIntent;

    static {
        // Built once at class load as an ACTION_CALL intent on a fixed tel: URI with no fragment.
        Uri dialNumberUri = Uri.fromParts("tel", "123", null);
        dialIntent = new Intent(Intent.ACTION_CALL, dialNumberUri);
    }

    public InboxView(SFRVVMMain activity) {
        super();
        if (Logger.isInfoEnabled()) {
            String logMessage = "Building " + InboxView.class.getSimpleName();
        }
        this.activity = activity;

        vvmActions = new MessageActionsHelper(activity);

        // Inflated with no parent, so the layout is standalone until a caller attaches it through
        // getView.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inboxLayout = inflater.inflate(R.layout.vvm_inbox, null);

        cancelButton = (Button)inboxLayout.findViewById(R.id.cancel_btn);
        deleteButton = (Button)inboxLayout.findViewById(R.id.delete_btn);
        cancelButton.setOnClickListener(new ClearSelectionClickListener(this));
        deleteButton.setOnClickListener(new DeleteSelectedClickListener(this));
        // Looked up as a TableLayout but kept as a plain View, since only its visibility is
        // changed.
        deleteLayout = (TableLayout)inboxLayout.findViewById(R.id.buttons_delete_layout);
        trashLayout = (TableLayout)inboxLayout.findViewById(R.id.buttons_trash_layout);

        restoreButton = (Button) inboxLayout.findViewById(R.id.restore_btn);
        deleteAllButton = (Button) inboxLayout.findViewById(R.id.delete_all_btn);
        restoreButton.setOnClickListener(new RestoreFromTrashClickListener(this));
        deleteAllButton.setOnClickListener(new DeleteFromTrashClickListener(this));

        gestureDetector = new GestureDetector(this);

        // The final touchListener field must be assigned here. The same instance goes to both the
        // adapter and the list.
        final VoicemailTouchListener touchListener = new VoicemailTouchListener(this);
        this.touchListener = touchListener;

        headerView = (TextView) inboxLayout.findViewById(R.id.vvmlist_header);
        adapter = new MessageListAdapter(activity);
        // Must come after the adapter is created, because setTouchListener does nothing while the
        // adapter is null.
        setTouchListener(touchListener);
        // A local variable is used for wiring, and the field is only assigned once the list is
        // fully set up.
        ListView listView = (ListView) inboxLayout.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnTouchListener(touchListener);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        this.listView = listView;
        // Shows the count of new messages the adapter holds at construction time.
        refreshHeader();
    }

    /**
     * Keeps the messages matching the current mode (trash or inbox).
     * Goes back to the inbox when the trash turns out to be empty.
     */
    final ArrayList filterVisibleMessages(ArrayList messages) {
        ArrayList visibleMessages = new ArrayList();
        // A message is kept only when its trash flag equals trashMode. In trash mode only trashed
        // calls survive, and in inbox mode only untrashed ones do.
        for (Call message : (ArrayList<Call>) messages) {
            if (message.isTrash() == trashMode) {
                if (Logger.isVerboseEnabled()) {
                    String logMessage = "visible call " + message;
                }
                visibleMessages.add(message);
            }
        }
        // An empty result in trash mode also requests navigation back to the inbox. The empty list
        // is still returned. An empty result in inbox mode triggers nothing.
        if (visibleMessages.size() == 0 && trashMode) {
            ((VVMApplication) activity.getApplication()).navigate("/vvm/inbox");
        }
        return visibleMessages;
    }

    /** Whether, outside trash mode, some messages are in the trash */
    final boolean hasTrashedMessages() {
        if (Logger.isVerboseEnabled()) {
        }
        // Always false in trash mode or when the model list is null. Otherwise it scans the full
        // model list, not the adapter's, and stops at the first trashed call.
        if (!trashMode && messages != null) {
            final Iterator iterator = messages.iterator();
            while (iterator.hasNext()) {
                if (((Call) iterator.next()).isTrash()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void postRefresh() {
        if (Logger.isVerboseEnabled()) {
        }
        // runOnUiThread runs the refresh at once on the UI thread, or queues it there when called
        // from another thread. Model updates can therefore come from any thread.
        activity.runOnUiThread(new ListRefreshRunnable(this));
    }

    /**
     * Get the complete inbox UI element with header and list of voice messages.
     *
     * @return Inbox layout containing header, voice messages list view and buttons
     */
    @Override
    public final View getView() {
        return inboxLayout;
    }

    /**
     * Stores the mode and selection start, hands both to the adapter and invalidates it on the UI
     * thread, then rearranges the buttons and header for the new mode.
     */
    public final void setMode(int mode, int firstItemToDelete) {
        if (Logger.isVerboseEnabled()) {
            String logMessage = "setMode : "+ mode+", firstitemtodelete : "+firstItemToDelete;
        }
        this.firstItemToDelete = firstItemToDelete;
        this.mode = mode;
        adapter.setMode(this.mode, this.firstItemToDelete);
        activity.runOnUiThread(new AdapterInvalidateRunnable(this));

        // In trash mode the trash buttons read as whole-list actions in mode 0 and as
        // per-selection actions otherwise. The delete row stays hidden. The header shows only in
        // mode 0 in both branches.
        if (trashMode) {
            if (this.mode == 0) {
                restoreButton.setText(R.string.restore_all_btn);
                deleteAllButton.setText(R.string.delete_all_btn);
                headerView.setVisibility(View.VISIBLE);
            } else {
                restoreButton.setText(R.string.restore_btn);
                deleteAllButton.setText(R.string.delete_one_or_more_btn);
                headerView.setVisibility(View.INVISIBLE);
            }
            deleteLayout.setVisibility(View.GONE);
        } else {
            // Outside trash mode the delete row appears only while selecting, and the trash row is
            // always hidden.
            if (this.mode == 0) {
                deleteLayout.setVisibility(View.GONE);
                headerView.setVisibility(View.VISIBLE);
            } else {
                deleteLayout.setVisibility(View.VISIBLE);
                headerView.setVisibility(View.INVISIBLE);
            }
            trashLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Final, and assigned once in the constructor to the VoicemailTouchListener shared by the list
     * and adapter.
     */
    protected final View.OnTouchListener touchListener;

    public final boolean openSelectedMessage() {
        final ListView view = listView;
        // Acts only when the list has focus and an item is selected. It then calls the message's
        // number and returns true, or returns false otherwise.
        if (view.hasFocus()) {
            Call selectedMessage = (Call) view.getSelectedItem();
            if (selectedMessage != null) {
                activity.callNumber(selectedMessage);
                return true;
            }
        }
        return false;
    }

    public final void setTouchListener(final View.OnTouchListener touchListener) {
        // Ignored while the adapter is null. clearListeners passes null here to detach the
        // listener from the adapter before the list is invalidated.
        if (adapter != null) {
            adapter.setTouchListener(touchListener);
            activity.runOnUiThread(new ListInvalidateRunnable(this));
        }
    }

    public final void refreshIfMatched(final CallId messageId) {
        if (Logger.isVerboseEnabled()) {
        }
        // Ids are compared with isSameAs, and refreshRunnable is posted at most once, at the first
        // match. An unknown id causes no redraw.
        for (Call msg : (ArrayList<Call>) adapter.messages) {
            if (messageId.isSameAs(msg.getCallId())) {
                activity.runOnUiThread(refreshRunnable);
                break;
            }
        }
        if (Logger.isVerboseEnabled()) {
        }
    }

    public final void setDeletedMessageId(final String messageId) {
        if (Logger.isVerboseEnabled()) {
            new StringBuilder("setDeletedMessageId ").append("").append(messageId).toString();
        }
        // Unlike refreshIfMatched, this compares the raw string value of each call id with equals.
        // A null messageId throws NullPointerException as soon as the adapter holds a message.
        for (Call msg : (ArrayList<Call>) adapter.messages) {
            if (messageId.equals(msg.getCallId().getValue())) {
                // Only the first match is flagged DELETE before deletedRunnable is posted.
                msg.getPendingState().setAction(SyncAction.DELETE);
                activity.runOnUiThread(deletedRunnable);
                break;
            }
        }
    }

    public final void setRoamingMode2(boolean roamingMode) {
        if (Logger.isDebugEnabled()) {
            new StringBuilder("setRoamingMode(roamingOn=").append(roamingMode).append(")").toString();
        }
        // true gives VISIBLE and false gives GONE. The flag and the visibility both go to
        // RoamingModeRunnable on the UI thread.
        final int roaming = roamingMode ? View.VISIBLE : View.GONE;
        activity.runOnUiThread(new RoamingModeRunnable(this, roamingMode, roaming));
    }

    public final void setMessages2(Call[] messages) {
        if (Logger.isVerboseEnabled()) {
            new StringBuilder("setMessages(count=").append(messages != null ? messages.length : 0).append(")").toString();
        }
        // The list's contents are replaced in place while holding a lock on the list itself, so
        // the object the adapter side may share stays the same. A null array throws
        // NullPointerException in the loop.
        synchronized (this.messages) {
            this.messages.clear();
            for (Call message : messages) {
                this.messages.add(message);
            }
            // The refresh is posted while the lock is still held. A full replace therefore leads
            // to exactly one refresh request.
            postRefresh();
        }
        if (Logger.isVerboseEnabled()) {
        }
    }

    public final void markMessagesNew(CallId[] callIds) {
        if (Logger.isVerboseEnabled()) {
        }
        // Costs messages × ids comparisons. Each matched message gets its trash flag set to true
        // and its pending action cleared to NONE. One refresh is posted whether or not anything
        // matched.
        for (Call message : (ArrayList<Call>) messages) {
            CallId messageId = message.getCallId();
            for (CallId callId : callIds) {
                if (callId.isSameAs(messageId)) {
                    message.setTrash(true);
                    message.getPendingState().setAction(SyncAction.NONE);
                    break;
                }
            }
        }
        postRefresh();
        if (Logger.isVerboseEnabled()) {
        }
    }

    public final void markMessagesNotNew(CallId[] callIds) {
        if (Logger.isVerboseEnabled()) {
        }
        // Same matching as markMessagesNew, but matched messages have their trash flag set to
        // false. Their pending action is again cleared to NONE.
        for (Call message : (ArrayList<Call>) messages) {
            CallId messageId = message.getCallId();
            for (CallId callId : callIds) {
                if (callId.isSameAs(messageId)) {
                    message.setTrash(false);
                    message.getPendingState().setAction(SyncAction.NONE);
                    break;
                }
            }
        }
        postRefresh();
        if (Logger.isVerboseEnabled()) {
        }
    }

    public final void setTrashMode(final boolean trashMode) {
        // Repeating the current value does nothing. A real change shows or hides the trash row and
        // posts a refresh so filtering follows the new mode.
        if (this.trashMode != trashMode) {
            this.trashMode = trashMode;
            trashLayout.setVisibility(trashMode ? View.VISIBLE : View.GONE);
            postRefresh();
        }
    }
    
    final void refreshHeader() {
        if (Logger.isVerboseEnabled()) {
        }
        final int newMessages = adapter.countNewMessages();
        // The header view is looked up again and made visible on every call, even if setMode hid
        // it.
        headerView = (TextView) inboxLayout.findViewById(R.id.vvmlist_header);
        headerView.setVisibility(View.VISIBLE);
        final Resources mRes = activity.getResources();
        final String headerText;
        // With 0 new messages the header is plain and shows the "none" text. With 3, it turns bold
        // and uses the plural form chosen for 3, with 3 formatted into it.
        if (newMessages == 0) {
            headerView.setTypeface(Typeface.DEFAULT);
            headerText = mRes.getString(R.string.vvm_inbox_header_message_none);
        } else {
            headerView.setTypeface(Typeface.DEFAULT_BOLD);
            headerText = String.format(mRes.getQuantityString(R.plurals.vvm_inbox_header_message, newMessages), newMessages);
        }
        headerView.setText(headerText);
    }

    public final void removeMessages(CallId[] messageIds) {
        if (Logger.isVerboseEnabled()) {
        }
        // Matches are collected first and removed afterward. Removing from the ArrayList inside
        // its own for-each loop would throw ConcurrentModificationException.
        Vector messagesToRemove = new Vector();
        for (Call message : (ArrayList<Call>) messages) {
            CallId messageId = message.getCallId();
            for (CallId callId : messageIds) {
                if (callId.isSameAs(messageId)) {
                    messagesToRemove.add(message);
                    break;
                }
            }
        }
        if (messagesToRemove.size() != 0) {
            for (Call msgToRemove : (Vector<Call>) messagesToRemove) {
                // remove(Object) drops the first element equal to each collected call.
                messages.remove(msgToRemove);
            }
            // Only trash mode posts a refresh from here. In inbox mode this method shrinks the
            // model without requesting a redraw.
            if (trashMode) {
                postRefresh();
            }
        }
        if (Logger.isVerboseEnabled()) {
        }
    }

    public final void updateTitle() {
        // Trash mode takes precedence over the mode value. Otherwise mode 0 gives the inbox title
        // and any other mode gives the to-delete title.
        if (trashMode) {
            activity.setTitle(R.string.title_inbox_trash);
        } else if (mode == 0) {
            activity.setTitle(R.string.title_inbox);
        } else {
            activity.setTitle(R.string.title_inbox_msg_to_delete);
        }
    }

    public final void clearListeners() {
        // Detaches the listeners set on the delete-mode buttons, the list and the adapter. It also
        // detaches them from callView and its call button when that view exists.
        cancelButton.setOnClickListener(null);
        deleteButton.setOnClickListener(null);
        listView.setOnTouchListener(null);
        listView.setOnItemClickListener(null);
        listView.setOnItemLongClickListener(null);
        setTouchListener(null);
        if (callView != null) {
            callView.setOnClickListener(null);
            callView.findViewById(R.id.button_call123).setOnClickListener(null);
        }
    }

    public final int getMode() {
        return mode;
    }

    @Override //GestureListener
    public boolean onDown(final MotionEvent motionEvent) {
        // Its result never matters, because onTouch ignores what the detector returns.
        return false;
    }

    @Override //GestureListener
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int newMode = -1;

        if (Logger.isDebugEnabled()) {
        }
        // Doubling the vertical speed means a fling counts only when it is more than twice as fast
        // horizontally. With vx=800, vy=300 becomes 600 and is accepted, but vy=450 becomes 900
        // and is rejected.
        velocityY *= 2;
        if (Logger.isDebugEnabled()) {
            new StringBuilder("velocityX ").append(velocityX).append(" , velocityY ").append(velocityY).toString();
        }
        // Returns false when either event is null. Otherwise it returns true even when the list is
        // empty or no mode change happens.
        if (e1 != null && e2 != null) {
            if (adapter != null && adapter.messages != null && adapter.messages.size() > 0) {
                // A rightward fling needs positive vx, |vy| below vx, and more than 50 px of raw
                // horizontal travel. Both directions toggle mode 1 to 0 and any other mode to 1.
                if (velocityX > 0
                    && Math.abs(velocityY) < velocityX
                    && e2.getRawX() - e1.getRawX() > 50) {
                    if (mode == 1) {
                        newMode = 0;
                    } else {
                        newMode = 1;
                    }
                }
                // Mirror test for a leftward fling: vx is negative, -|vy| is above vx, and the
                // start lies over 50 px right of the end.
                if (velocityX < 0
                    && -Math.abs(velocityY) > velocityX
                    && e1.getRawX() - e2.getRawX() > 50) {
                    if (mode == 1) {
                        newMode = 0;
                    } else {
                        newMode = 1;
                    }
                }

                if (newMode != -1 && newMode != mode) {
                    if (Logger.isDebugEnabled()) {
                        String logMessage = "set mode " + mode;
                    }
                    // Leaving delete mode discards every message selected for deletion.
                    if (newMode == 0) {
                        adapter.messagesToDelete.clear();
                    }

                    // The start row comes from e1's coordinates relative to the list. If they hit
                    // no row (-1), the previous firstItemToDelete is kept.
                    final int x = (int) e1.getX();
                    final int y = (int) e1.getY();
                    int itemnum = -1;
                    if (listView != null) {
                        itemnum = listView.pointToPosition(x, y);
                    }
                    if (itemnum != -1) {
                        firstItemToDelete = itemnum;
                    }

                    setMode(newMode, firstItemToDelete);
                    updateTitle();

                    if (Logger.isDebugEnabled()) {
                        new StringBuilder().append("onFling: mFirstItemToDelete=")
                                .append(firstItemToDelete).toString();
                    }
                    // Cleared after setMode and the title update, so the next fling starts without
                    // a stale row.
                    firstItemToDelete = -1;
                }
            } else if (Logger.isInfoEnabled()) {
            }
        } else {
            if (Logger.isWarnEnabled()) {
            }
            return false;
        }
        return true;
    }

    @Override //OnItemClickListener
    public void onItemClick(final AdapterView parent, View view, int position, long id) {
        if (Logger.isDebugEnabled()) {
            new StringBuilder("onItemClick(position=").append(position).append(")").toString();
        }

        if (adapter != null) {
            // In mode 0 a Call is opened on a MessageOpenThread named with the current time, which
            // then navigates to the player on the UI thread.
            if (mode == 0) {
                final Object item = adapter.getItem(position);
                if (item != null && item instanceof Call) {
                    Call message = (Call)item;
                    if (Logger.isVerboseEnabled()) {
                        new StringBuilder("messageClicked(vvmMessage=").append(message.getCallId().getValue()).append(")").toString();
                    }

                    // Open in background
                    (new MessageOpenThread(this, new StringBuilder("messageClicked_").append(System.currentTimeMillis()).toString(), message)).start();
                }
            } else {
                // Update view and data to drive which items are marked for deletion or not
                CheckBox deleteItemCb = (CheckBox) view.findViewById(R.id.delete_item_cb);
                // In selection mode the checkbox and the adapter's selection are flipped together.
                // Rows without that checkbox are ignored.
                if (deleteItemCb != null) {
                    deleteItemCb.setChecked(!deleteItemCb.isChecked());
                    adapter.toggleSelection(position);
                }
            }
        }
    }

    @Override //OnItemLongClickListener
    public boolean onItemLongClick(final AdapterView parent, final View view, final int position, final long id) {
        if (Logger.isDebugEnabled()) {
            new StringBuilder("onItemLongClick(position=").append(position).append(")").toString();
        }
        // Only mode 0 rows tagged with a ViewHolder open a dialog. The method returns true in
        // every case, so the long click is always reported as consumed.
        if (adapter != null && mode == 0) {
            final Object item = adapter.getItem(position);
            if (item instanceof Call) {
                final Call message = (Call) item;
                final Object holderObject = view.getTag();
                if (holderObject != null && holderObject instanceof ViewHolder) {
                    final ViewHolder holder = (ViewHolder) holderObject;
                    final CallerInfo contactInfo = holder.contactInfo;
                    if (Logger.isVerboseEnabled()) {
                        new StringBuilder("messageLongClicked(vvmMessage=").append(message.getCallId().getValue()).append(")").toString();
                    }

                    // Set a temporary theme to display the alert dialog
                    activity.setTheme(android.R.style.Theme_Black);

                    final String caller = message.getOriginator();
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setIcon(R.drawable.icone_contact_longpress);
                    // Every caller gets the cancel listener that resets the theme. Choosing
                    // an item resets it in the click listeners either way.
                    if (caller != null && caller.length() > 0) {
                        if (Logger.isDebugEnabled()) {
                        }
                        // Uses the contact name when the holder has resolved one (not
                        // CallerInfo.EMPTY), otherwise the raw originator. A null or empty
                        // originator gets the unknown-caller title instead.
                        String name = contactInfo != CallerInfo.EMPTY ? contactInfo.name : caller;
                        builder.setTitle(name);

                        // Revert the theme when the dialog is cancelled
                        builder.setOnCancelListener(new ThemeResetCancelListener(this));
                    } else {
                        if (Logger.isDebugEnabled()) {
                        }
                        builder.setTitle(R.string.voicemail_caller_unknown);
                        builder.setOnCancelListener(new ThemeResetCancelListener(this));
                    }

                    // Item order must match the listeners' switch, with index 0 for the single
                    // message and 1 for the whole list.
                    if (trashMode) {
                        CharSequence[] singleAction = {
                                activity.getText(R.string.vvm_inbox_longpress_action_restore_single),
                                activity.getText(R.string.vvm_inbox_longpress_action_restore_all) };
                        builder.setItems(singleAction, new RestoreDialogClickListener(this, message));
                    } else {
                        CharSequence[] singleAction = {
                                activity.getText(R.string.vvm_inbox_longpress_action_delete_single),
                                activity.getText(R.string.vvm_inbox_longpress_action_delete_all) };
                        builder.setItems(singleAction, new DeleteDialogClickListener(this, message));
                    }

                    builder.create();
                    // show() builds the dialog from the builder and displays it.
                    builder.show();
                }
            }
        }
        return true;
    }

    @Override //GestureListener
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override //GestureListener
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (Logger.isDebugEnabled()) {
        }
        return true;
    }


    @Override //GestureListener
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override //GestureListener
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override //OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (Logger.isDebugEnabled()) {
        }
        // Every event goes to the detector. Returning false leaves the list to handle the touch
        // itself, such as scrolling and item clicks.
        this.gestureDetector.onTouchEvent(motionEvent);
        return false;
    }


}
