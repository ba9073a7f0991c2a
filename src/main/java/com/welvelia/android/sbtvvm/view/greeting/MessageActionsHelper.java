package com.welvelia.android.sbtvvm.view.greeting;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.SessionLogger;
import com.welvelia.android.sbtvvm.activity.MainActivityException;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.android.sbtvvm.enabler.theme.CustomDialog;
import com.welvelia.android.sbtvvm.service.VVMService;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.cache.VoicemailDataManager;
import com.welvelia.vvm.data.model.Call;
import com.welvelia.vvm.data.model.CallStatus;

/**
 * A helper for Call Entry actions.
 *
 */
public class MessageActionsHelper {
    /**
     * The tag to use in your logger.
     */
    protected final static String logTag = "[VVM " + MessageActionsHelper.class.getSimpleName() + "]";
    
    /**
     * The activity to use as context.
     */
    SFRVVMMain activity;
    
    /**
     * The data manager.
     */
    VoicemailDataManager store;
    
    /**
     * Constructor.
     * 
     * @param activity the activity to use as context
     */
    public MessageActionsHelper(SFRVVMMain activity) {
    	// store stays null if getDataManager throws. showConfirmDialog and moveToTrash then do
    	// nothing, but the restore methods require store to be set.
    	this.activity = activity;
    	try {
			this.store = activity.postDeferredCheck();
		} catch (MainActivityException e) {
			if (Logger.isErrorEnabled()) {
				Logger.e(logTag, e.getClass().getSimpleName());
			}
		}
    }
    
    /**
     * Delete the determined messages after confirmation.
     * @param messages the messages to delete.
     * @param onConfirm action to execute after confirmed delete.
     */
    private void showConfirmDialog(Call[] messages, Runnable onConfirm, int messageRes, Object... args) {
        // Builds and shows a Yes/No dialog, and nothing is deleted until Yes is pressed. Does
        // nothing when store is null. args fill the placeholders of messageRes, for example the
        // count for the many-messages text.
        final CustomDialog dialog;
        
        if (store != null) {
	        dialog = new CustomDialog(activity, (byte) 0);
	        // Clear any previous dialog state before setting title, message and buttons.
	        dialog.resetContent();
	        dialog.setTitle(R.string.confirm_delete_title);
	        dialog.setMessage(activity.getString(messageRes, args));
	        // Yes deletes permanently through deleteGreetings and then runs onConfirm. No only
	        // dismisses.
	        dialog.setPositiveButton(R.string.yes, new ConfirmDeleteClickListener(this, messages, dialog, onConfirm));
	        dialog.setNegativeButton(R.string.no, new ConfirmCancelClickListener(this, dialog));
	        dialog.show();
        }
    }
    
    /**
     * Delete the determined messages.
     * @param messages the messages to delete.
     * @param onDeleted action to execute after confirmed delete.
     */
    private void moveToTrash(Call[] messages, Runnable onDeleted) {
        // Trashing happens immediately with no confirmation. It is a no-op when store is null.
        if (store != null) {
	        if (Logger.isDebugEnabled()) {
	            Logger.d(logTag, "Move to trash " + messages);
	        }
	        
	        // One service reset is enough, so the loop stops at the first NEW message. For
	        // example, [read, NEW, NEW] resets once.
	        for (int i=0; i<messages.length; i++) {
	        	
	        	if (messages[i].getStatus() == CallStatus.NEW) {
	        		VVMService.reset(activity);
	        		break;
	        	}
	        }
	        
	        // Move the messages to the trash
	        store.getProfile().removeGreetings(messages);
	        
	        // Now execute the post delete action
	        if (onDeleted != null) {
	            // runOnUiThread runs the action at once on the UI thread. From any other thread it
	            // is queued, so it may run after this method returns.
	            activity.runOnUiThread(onDeleted);
	        }
        }
    }
    
    /**
     * Restore a deleted message.
     * @param message the last message.
     * @param onRestored post operation runnable.
     */
    public final void restoreMessage(Call message, Runnable onRestored) {
        // A null message is ignored. Otherwise it is wrapped in a one-element array and restored.
        if (Logger.isDebugEnabled()) {
            Logger.d(logTag, "confirmRestoreMessage: " + message);
        }
        
        // Check the messages given
        if (message != null) {
            // Save the messages
            this.restoreMessages(new Call[] { message }, onRestored);
        }
    }
    
    /**
     * Restore the given messages in the inbox.
     * @param messages the list of message to restore.
     * @param onRestored post operation runnable.
     */
    public final void restoreMessages(Call[] messages, Runnable onRestored) {
        // A null or empty array does nothing, and onRestored is then not run.
        if (Logger.isDebugEnabled()) {
            Logger.d(logTag, "confirmRestoreMessages: " + messages);
        }
        
        // Check the messages given
        if ((messages != null) && (messages.length != 0)) {
            // Move the message to the inbox
            store.getProfile().restoreGreetings(messages);
            
            // Now execute the post save action
            if (onRestored != null) {
                activity.runOnUiThread(onRestored);
            }
        }
    }
    
    /**
     * Trash a singled message from Inbox.
     * @param message the messages to delete.
     * @param onTrashed post operation action.
     */
    public final void moveMessageToTrash(Call message, Runnable onTrashed) {
        // A null message is ignored. Otherwise it is trashed at once without a dialog.
        if (Logger.isDebugEnabled()) {
            Logger.d(logTag, "confirmMoveToTrashMessage: " + message);
        }
        
        // Managed the optional arguments
        if (message != null) {
            // Move the message to the trash
            this.moveToTrash(new Call[] { message }, onTrashed);
        }
    }
    
    /**
     * Restore messages from the trash.
     * @param messages the messages to restore.
     * @param onRestored action executed after restore.
     */
    public final void restoreMessagesSilently(Call[] messages, Runnable onRestored) {
        // Same rules as restoreMessages: null or empty input does nothing and skips onRestored.
        if (Logger.isDebugEnabled()) {
            Logger.d(logTag, "confirmRestoreMessages");
        }
        
        // Check the messages given
        if ((messages != null) && (messages.length != 0)) {
            // Move the message to the inbox
        	store.getProfile().restoreGreetings(messages);
            
            // Now execute the post save action
            if (onRestored != null) {
                activity.runOnUiThread(onRestored);
            }
        }
    }
    
    /**
     * Delete a single message after confirmation.
     * @param message the messages to delete.
     * @param onDeleted post operation action.
     */
    public final void deleteMessage(Call message, Runnable onDeleted) {
        // The user action is logged before the null check, so it is recorded even when message is
        // null.
        if (Logger.isDebugEnabled()) {
            Logger.d(logTag, "confirmDeleteMessage: " + message);
        }
        
        SessionLogger.addUserActionElement(activity.getApplication(), "delete_message", null);
        
        // Managed the optional arguments
        if (message != null) {
            // Delete the message
            this.showConfirmDialog(new Call[] { message }, onDeleted, R.string.confirm_delete_single_text);
        }
    }
    
    /**
     * Trash the given messages.
     * @param messages the messages to delete.
     * @param onDeleted post operation action.
     */
    public final void moveMessagesToTrash(Call[] messages, Runnable onDeleted) {
        // Trashes immediately without confirmation for any count. Null or empty input does
        // nothing.
        if (Logger.isDebugEnabled()) {
            Logger.d(logTag, "confirmMoveToTrashMessages: " + messages);
        }
        
        // Check the messages given
        if ((messages != null) && (messages.length != 0)) {
            // Managed the optional arguments
            if (messages.length > 1) {
                // Move the messages to the trash
                this.moveToTrash(messages, onDeleted);
                
            } else {
                // Move the message to the trash
                this.moveToTrash(messages, onDeleted);
            }
        }
    }
    
    /**
     * Trash the given messages.
     * @param messages the messages to delete.
     * @param onDeleted post operation action.
     */
    public final void trashMessages(Call[] messages, Runnable onDeleted) {
        // Trashes without confirmation. Null or empty input does nothing, and onDeleted is not
        // run.
        if (Logger.isDebugEnabled()) {
            Logger.d(logTag, "confirmDeleteMessages");
        }
        
        // Check the messages given
        if ((messages != null) && (messages.length != 0)) {
            // Managed the optional arguments
            this.moveToTrash(messages, onDeleted);
        }
    }
    
    /**
     * Delete messages
     * @param messages the messages to delete.
     * @param onDeleted post operation action.
     */
    public final void deleteMessages(Call[] messages, Runnable onDeleted) {
        // Check the messages given
        if ((messages != null) && (messages.length != 0)) {
            if (Logger.isDebugEnabled()) {
                Logger.d(logTag, "confirmDeleteMessages: " + messages);
            }
            
            // Logged only for non-empty input, with the count as the value. For example, three
            // messages log "3".
            SessionLogger.addUserActionElement(activity.getApplication(), "delete_multiple_messages", String.valueOf(messages.length));
            
            // Check the messages given
            if ((messages != null) && (messages.length != 0)) {
                // Managed the optional arguments
                if (messages.length > 1) {
                    // Delete the messages
                    this.showConfirmDialog(messages, onDeleted, R.string.confirm_delete_many_text, messages.length);
                    
                } else {
                    // Delete the message
                    this.showConfirmDialog(messages, onDeleted, R.string.confirm_delete_single_text);
                }
            }
        }
    }
    
    /**
     * Delete all messages.
     * @param messages the messages to delete.
     * @param onDeleted post operation action.
     */
    public final void deleteAllMessages(Call[] messages, Runnable onDeleted) {
        if (Logger.isDebugEnabled()) {
            Logger.d(logTag, "confirmDeleteAllMessages");
        }
        
        // messages.length is read before the null check, so messages must not be null. The same
        // confirm text is used for any count.
        SessionLogger.addUserActionElement(activity.getApplication(), "delete_all_messages", String.valueOf(messages.length));
        
        // Check the messages given
        if ((messages != null) && (messages.length != 0)) {
            // Call the generic method to display the confirm dialog
            this.showConfirmDialog(messages, onDeleted, R.string.confirm_delete_all_text);
        }
    }
}
