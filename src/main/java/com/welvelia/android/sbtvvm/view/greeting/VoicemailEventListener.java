/*
 * Receives download-service callbacks for the voicemail screen and mirrors them on its InboxView.
 * Call lists replace the shown messages, and service results and several success codes clear
 * roaming mode. Restore, trash and delete confirmations show a counted toast and update the listed
 * messages. Each view update is skipped while the screen has no view, which destroyView sets to
 * null. Error handling and every toast are posted to the activity's UI thread as separate
 * Runnables that hold this listener to reach the screen. Callbacks not overridden here keep
 * NoOpListener's behaviour.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.activity.MainActivityException;
import com.welvelia.android.sbtvvm.view.InboxView;
import com.welvelia.vvm.data.cache.NoOpListener;
import com.welvelia.vvm.data.db.DatabaseException;
import com.welvelia.vvm.data.model.ActiveLineType;
import com.welvelia.vvm.data.model.Call;
import com.welvelia.vvm.data.model.CallId;
import com.welvelia.vvm.data.model.CallLists;
import com.welvelia.vvm.data.model.ErrorCode;
import com.welvelia.vvm.data.model.FileSource;
import com.welvelia.vvm.data.model.ResultCode;
import com.welvelia.vvm.download.DownloadEvent;
import com.welvelia.vvm.download.Logger;

/**
 * Overrides only the callbacks the inbox view reacts to; all others are inherited from
 * NoOpListener.
 */
final class VoicemailEventListener extends NoOpListener {
	
	
	/**
	 * Owning screen, read on every callback for its view and activity11; its view is null before a
	 * page is built and after destroyView.
	 */
	final VoicemailScreen screen;
	
	VoicemailEventListener(VoicemailScreen screen) {
		this.screen = screen;
	}
	
	
	/**
	 * Any service result clears roaming mode, whatever its event type or file source.
	 */
	public void onServiceResult(DownloadEvent eventType, FileSource fileSource) {
		// A callback can arrive while no view exists, and then the update is dropped, not queued.
		if (screen.view == null) {
			if (Logger.isWarnEnabled()) {
			}
		} else {
			((InboxView) screen.view).setRoamingMode2(false);
		}
	}
	
	
	public void onCallsUpdated(CallLists callLists) {
		if (Logger.isDebugEnabled()) {
		}
		// The update's current calls are shown, whatever page is current, and roaming
		// mode is cleared.
		if (screen.view == null) {
			if (Logger.isWarnEnabled()) {
			}
		} else {
			((InboxView) screen.view).setMessages2(callLists.getCurrentCalls());
			((InboxView) screen.view).setRoamingMode2(false);
		}
	}
	
	
	/**
	 * Erreur remontée.
	 * @param errCode Code d'erreur remonté.
	 * @param messageId Identifiant technique du message concerné.
	 * @param data Données complémentaires.
	 */
	@Override
	public void onError3(ErrorCode errCode, String messageId, Object data) {
		if (Logger.isErrorEnabled()) {
			final String message = "onError (" + errCode + ", " + messageId + ", " + data + "): ";
		}
		// Only these three codes act; any other code falls to default and does nothing further.
		switch (errCode) {
			case ROAMING_MODE_ERROR:
				try {
					// Roaming mode is shown only when the stored settings report an active line;
					// with NO_ACTIVE_LINE the error changes nothing.
					if (screen.activity11.postDeferredCheck().getGreetingStore().getSettings().getActiveLineType() != ActiveLineType.NO_ACTIVE_LINE) {
						if (screen.view == null) {
							if (Logger.isWarnEnabled()) {
							}
						} else {
							((InboxView) screen.view).setRoamingMode2(true);
						}
					}
				} catch (MainActivityException e) {
					// If the service or database cannot be reached, roaming mode stays as it was.
					if (Logger.isErrorEnabled()) {
						e.getClass().getSimpleName();
					}
				} catch (DatabaseException e) {
					if (Logger.isErrorEnabled()) {
						e.getClass().getSimpleName();
					}
				}
				break;
			case MARK_AS_READ_ERROR:
				// runOnUiThread runs the task on the activity's main thread; the task gets this
				// listener so it can reach screen.
				screen.activity11.runOnUiThread(new SyncMessagesTask(VoicemailEventListener.this));
				break;
			case DELETE_MESSAGES_ERROR:
				// DeleteFailureToast shows the delete-failure toast, then disables the profile
				// through the activity.
				screen.activity11.runOnUiThread(new DeleteFailureToast(VoicemailEventListener.this));
				break;
			default:
				break;
		}
	}
	
	
	/**
	 * Succès.
	 * @param result Identifiant de l'action concernée.
	 * @param data Données complémentaires.
	 */
	@Override
	public void onSuccess(ResultCode result, Object data) {
		if (Logger.isDebugEnabled()) {
			final String message = "onEvent (" + result + "): " + data;
		}
		if (screen.view == null) {
			if (Logger.isWarnEnabled()) {
			}
		} else {
			switch (result) {
				case MARK_HAS_READ_OK:
					// Only a CallId payload names the message to refresh; any other payload leaves
					// the view and roaming mode untouched.
					if (data instanceof CallId) {
						((InboxView) screen.view).refreshIfMatched((CallId) data);
						((InboxView) screen.view).setRoamingMode2(false);
					} else {
						if (Logger.isWarnEnabled()) {
							final String message = "ARCHIVE_CALL_OK but object is not " + CallId.class.getSimpleName();
						}
					}
					break;
				// Each of these successes only clears roaming mode.
				case DELIVER_MESSAGES_OK:
					((InboxView) screen.view).setRoamingMode2(false);
					break;
				case CREATE_GREETING_OK:
					((InboxView) screen.view).setRoamingMode2(false);
					break;
				case UPDATE_GREETING_OK:
					((InboxView) screen.view).setRoamingMode2(false);
					break;
				case SET_PROFILE_OK:
					((InboxView) screen.view).setRoamingMode2(false);
					break;
				case MESSAGE_SYNCHRONISATION_OK:
					((InboxView) screen.view).setRoamingMode2(false);
					break;
				default:
					break;
			}
		}
	}
	
	
	/**
	 * Unlike onCallsUpdated, this replaces the list with the given calls but leaves roaming mode
	 * unchanged.
	 */
	public void onCallsReceived(Call[] messages) {
		if (Logger.isDebugEnabled()) {
			final String message = "onGetAllCalls(count=" + (messages != null ? messages.length : "null") + ")";
		}
		if (screen.view == null) {
			if (Logger.isWarnEnabled()) {
			}
		} else {
			((InboxView) screen.view).setMessages2(messages);
		}
	}
	
	
	/**
	 * Confirmation de restoration.
	 * @param messageIds Liste des identifiants de messages restorés.
	 */
	@Override
	public void onCallIdsReceived(CallId[] messageIds) {
		if (Logger.isDebugEnabled()) {
			final String message = "onRestoreMessagesConfirm(count=" + (messageIds != null ? messageIds.length : "null") + ")";
		}
		// count is the array length, so an empty array still posts a toast with count 0.
		final int count = messageIds.length;
		// getQuantityString picks the plural text for count and String.format fills in the number;
		// for example, 3 ids give the plural text with 3 in it.
		final String infoMsg = String.format(screen.activity11.getResources().getQuantityString(R.plurals.info_message_restore_ok, count), Integer.valueOf(count));
		// The toast is only posted here; the view update below runs right away on the calling
		// thread.
		screen.activity11.runOnUiThread(new ShowToastAltTask(VoicemailEventListener.this, infoMsg));
		if (screen.view == null) {
			if (Logger.isWarnEnabled()) {
			}
		} else {
			((InboxView) screen.view).markMessagesNotNew(messageIds);
		}
	}
	
	
	/**
	 * Confirmation de mise à la corbeille.
	 * @param messageIds Liste des identifiants des messages mis à la corbeille.
	 */
	@Override
	public void onCallIdsDeleted(CallId[] messageIds) {
		if (Logger.isDebugEnabled()) {
			final String message = "onMoveToTrashMessagesConfirm(count=" + (messageIds != null ? messageIds.length : "null") + ")";
		}
		final int count = messageIds.length;
		final String infoMsg = String.format(screen.activity11.getResources().getQuantityString(R.plurals.info_message_move_to_trash_ok, count), Integer.valueOf(count));
		screen.activity11.runOnUiThread(new ShowToastTask(VoicemailEventListener.this, infoMsg));
		// Trashed ids are marked new in the view instead of being removed.
		if (screen.view == null) {
			if (Logger.isWarnEnabled()) {
			}
		} else {
			((InboxView) screen.view).markMessagesNew(messageIds);
		}
	}
	
	
	/**
	 * Confirmation de suppression
	 * @param messageIds Liste des identifiants des messages supprimés.
	 */
	@Override
	public void onCallIdsMoved(CallId[] messageIds) {
		if (Logger.isDebugEnabled()) {
			final String message = "onDeleteMessagesConfirm(count=" + (messageIds != null ? messageIds.length : "null") + ")";
		}
		final int count = messageIds.length;
		final String infoMsg = String.format(screen.activity11.getResources().getQuantityString(R.plurals.info_message_delete_ok, count), Integer.valueOf(count));
		screen.activity11.runOnUiThread(new ShowToastThirdTask(VoicemailEventListener.this, infoMsg));
		// Unlike the restore and trash confirmations, which only re-mark messages, this removes
		// the deleted ids from the list.
		if (screen.view == null) {
			if (Logger.isWarnEnabled()) {
			}
		} else {
			((InboxView) screen.view).removeMessages(messageIds);
		}
	}
}
