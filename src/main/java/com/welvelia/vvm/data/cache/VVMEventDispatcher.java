/*
 * Routes the results of voicemail server operations to registered CallListener objects, after
 * first bringing the local greeting store in line with each result. Each notify or fire method
 * takes one kind of outcome: an error code, a result code, a download event, an authentication
 * error, greeting or call lists, call ids or settings. It updates stored calls, greetings, phone
 * lines, settings or media files through the provider's greeting store, then passes the payload,
 * which may have been replaced, to the listeners. The listener list is the shared state:
 * registration, removal and every dispatch lock on it, copy it to an array, and hand each listener
 * the event while still holding the lock. Database failures inside the per-item loops become
 * DATABASE_ERROR notifications through this class's own error path, so processing moves on to the
 * next item.
 */
package com.welvelia.vvm.data.cache;

import com.welvelia.android.sbtvvm.AuthError;
import com.welvelia.vvm.download.DownloadEvent;
import com.welvelia.vvm.download.DownloadStatus;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.db.DatabaseException;
import com.welvelia.vvm.data.model.Call;
import com.welvelia.vvm.data.model.CallId;
import com.welvelia.vvm.data.model.CallListener;
import com.welvelia.vvm.data.model.BasicCall;
import com.welvelia.vvm.data.model.CallStatus;
import com.welvelia.vvm.data.model.ErrorCode;
import com.welvelia.vvm.data.model.FileSource;
import com.welvelia.vvm.data.model.GreetingId;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.GreetingSorter;
import com.welvelia.vvm.data.model.GreetingType;
import com.welvelia.vvm.data.model.LineConfiguration;
import com.welvelia.vvm.data.model.ResultCode;
import com.welvelia.vvm.data.model.SyncAction;
import com.welvelia.vvm.data.model.SyncStatus;
import com.welvelia.vvm.data.model.VoicemailAccount;
import com.welvelia.vvm.data.model.VoicemailSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VVMEventDispatcher {
	static final String LOG_TAG = "[VVM " + VVMEventDispatcher.class.getSimpleName() + "]";

	/**
	 * Registered listeners, held raw and cast to CallListener when copied out. The add, remove and
	 * notify methods all synchronize on this list object. It starts with capacity 1 and grows as
	 * listeners register.
	 */
	private List listeners = new ArrayList(1);
	/**
	 * Supplies the greeting store, the profile and the greeting files that every store update in
	 * this class goes through; it is assigned only in the constructor.
	 */
	private VoicemailDataManager provider;

	public VVMEventDispatcher(VoicemailDataManager provider_) {
		super();
		this.provider = provider_;
	}
	
	/**
	 * Only logs that the dispatcher is being collected; it releases nothing itself.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (Logger.isDebugEnabled()) Logger.debug(LOG_TAG, "GC dispatcher!");
	}

	/**
	 * Clears and then drops the listener list. The add, remove and notify methods lock on or read
	 * that list, so dispose must be the last call made on the dispatcher.
	 */
	public final void dispose() {
		if (Logger.isDebugEnabled()) Logger.debug(LOG_TAG, "dispose()");
		this.listeners.clear();
		this.listeners = null;
	}

	/**
	 * Error path. A switch first undoes the local changes that belong to the given code, then each
	 * listener's onError3 gets the code, the operation name and obj. For the greeting conflict and
	 * invalid-number codes, obj is replaced before dispatch, so listeners may not receive the
	 * object the caller passed. Codes without a case, such as DATABASE_ERROR, go straight to the
	 * listeners.
	 */
	public final void notifyListener(ErrorCode code_, String receivedOperationName, Object obj) {
		if (Logger.isDebugEnabled()) Logger.debug(LOG_TAG, "fireOnError(" + code_ + ", " + receivedOperationName + ", " + (obj==null?"NULL":obj.getClass().getSimpleName()) + ":" + obj + ")");
		CallListener[] tmpListeners;
		
		switch (code_) {
		case MARK_AS_READ_ERROR:
			// Expects an array whose first entry is a call id string. A call no longer in the
			// store is left alone, and a store failure is only logged; listeners are notified
			// either way.
			if (obj instanceof Object[]) {
				Object[] objArray = (Object[])obj;
				if (objArray[0] instanceof String) {
					// En cas d'échec, on repasse l'appel en statut NEW
					try {
						Call call = this.provider.getGreetingStore().getCall(new CallId((String)objArray[0]));
						if (call != null) {
							call.setStatus(CallStatus.NEW);
							this.provider.getGreetingStore().updateCall(call);
						}
					} catch (DatabaseException e) {
						if (Logger.isErrorEnabled()) Logger.error(LOG_TAG, "Unable to restore VVMCall status to NEW for [" + objArray[0] + "]");
					}
				}
			}
			break;
		case SET_GREETING_ERROR :
			// On met à jour le statut
			if (obj instanceof GreetingMedia) {
				resetGreetingAfterError(code_, (GreetingMedia)obj);
			} else {
				// Any payload other than a GreetingMedia only produces a warning, and listeners
				// still receive it unchanged.
				if (Logger.isWarnEnabled()) {
					if (obj != null) Logger.warn(LOG_TAG, "fireOnError(" + ErrorCode.SET_GREETING_ERROR.name() + ", "+ obj +") => obj instance of " + obj.getClass().getSimpleName());
					else Logger.warn(LOG_TAG, "fireOnError(" + ErrorCode.SET_GREETING_ERROR.name() + ", "+ obj +")");
				}
			}
			break;
		case SET_GREETING_ERROR_LABEL_ALREADY_USED :
		case SET_GREETING_ERROR_CONFLICT_DETECTED :
		case SET_GREETING_ERROR_INCOHERENT_PLANNING :
			// These codes expect an array of at least two entries: the failed greeting and an id
			// string. After the failed greeting is reset, obj becomes the greeting stored under
			// that id, or null when none is stored, and that is what onError3 receives.
			if (obj instanceof Object[]) {
				Object[] objArray = (Object[]) obj;
				if (objArray[0] instanceof GreetingMedia && objArray[1] instanceof String) {
					resetGreetingAfterError(code_, (GreetingMedia) objArray[0]);
					String idToFind = (String) objArray[1];
					obj = this.provider.getGreetingStore().getGreeting(new GreetingId(idToFind));
				} else {
					if (Logger.isWarnEnabled()) {
						Logger.warn(LOG_TAG, "fireOnError(" + code_.name() + ", "+ obj +") => objArray[0] instance of " + objArray[0].getClass().getSimpleName() + " and objArray[1] instance of " + objArray[1].getClass().getSimpleName());
					}
				}
			} else {
				if (Logger.isWarnEnabled()) {
					Logger.warn(LOG_TAG, "fireOnError(" + code_.name() + ", "+ obj +") => obj instance of " + (obj == null ? "NULL" : obj.getClass().getSimpleName()));
				}
			}
			break;
		case SET_GREETING_ERROR_INVALID_MSISDN :
			if (obj instanceof Object[]) {
				Object[] objArray = (Object[]) obj;
				if (objArray[0] instanceof GreetingMedia && objArray[1] instanceof String) {
					resetGreetingAfterError(code_, (GreetingMedia) objArray[0]);
					// Same two-entry shape as above, but here obj becomes the string itself, so
					// listeners receive the second entry instead of the array.
					obj = objArray[1];
				} else {
					if (Logger.isWarnEnabled()) {
						Logger.warn(LOG_TAG, "fireOnError(" + code_.name() + ", "+ obj +") => objArray[0] instance of " + objArray[0].getClass().getSimpleName() + " and objArray[1] instance of " + objArray[1].getClass().getSimpleName());
					}
				}
			} else {
				if (Logger.isWarnEnabled()) {
					Logger.warn(LOG_TAG, "fireOnError(" + code_.name() + ", "+ obj +") => obj instance of " + obj.getClass().getSimpleName());
				}
			}
			break;
		case DELETE_GREETING_ERROR :
			// On a delete failure the greeting stays in the store and is written back with its
			// pending action set to NONE, so it no longer carries an action.
			if (obj instanceof GreetingMedia) {
				GreetingMedia greetingMedia = (GreetingMedia) obj;
				try{
					greetingMedia.setState(new SyncStatus(SyncAction.NONE));
					this.provider.getGreetingStore().updateGreeting(greetingMedia.getId().getValue(), greetingMedia);
				} catch (DatabaseException e) {
					if (Logger.isErrorEnabled()) Logger.error(LOG_TAG, "Unable to delete " + greetingMedia);
				}
			}
			break;
		default:
			break;
		}

		// Listeners are copied into an array and called inside the lock. A listener that registers
		// or unregisters during its callback changes only the list, not the array being walked,
		// and because Java monitors are reentrant the same thread can take the lock again.
		synchronized (this.listeners) {
			tmpListeners = (CallListener[])this.listeners.toArray(new CallListener[0]);
			for (CallListener l : tmpListeners) {
				l.onError3(code_, receivedOperationName, obj);
			}
		}
	}

	/**
	 * Si le greeting a été créé en temporaire, on le supprime de la base de données (table VVMGreetings).
	 * Le greeting enregistré sous l'identifiant définitif, s'il existe, repasse ensuite sans action en attente.
	 *
	 * @param errorCode_ code d'erreur reçu
	 * @param greetingMedia représente le GreetingMedia en défaut
	 */
	private void resetGreetingAfterError(ErrorCode errorCode_, GreetingMedia greetingMedia) {
		try {
			// On vérifie bien qu'il s'agit d'un greeting créé en temporaire, pour ne pas supprimer les autres.
			if (greetingMedia.getId().isTemporary()) {
				this.provider.getGreetingStore().deleteGreeting(greetingMedia.getId());
			} else {
				if (Logger.isWarnEnabled()) Logger.warn(LOG_TAG, new StringBuilder(errorCode_.name()).append(" on !temporary => Do not delete from DB").toString());
			}

			// Runs whether or not a row was deleted above. If a greeting is stored under the base
			// id, it gets its pending action set to NONE and is written back under that same id
			// text.
			String newGreetingIdText = greetingMedia.getId().getBaseId();
			GreetingMedia greetingMediaTmp = this.provider.getGreetingStore().getGreeting(new GreetingId(newGreetingIdText));
			if (greetingMediaTmp != null) {
				greetingMediaTmp.setState(new SyncStatus(SyncAction.NONE));
				this.provider.getGreetingStore().updateGreeting(newGreetingIdText, greetingMediaTmp);
			}
		} catch (DatabaseException e) {
			// A store failure stops the reset at that point and is only logged; the caller still
			// dispatches the error to the listeners.
			if (Logger.isErrorEnabled()) {
				Logger.error(LOG_TAG, "Unable to onSetGreetingError(" + errorCode_.name() + "," + greetingMedia + ")");
			}
		}
	}

	/**
	 * Success path. The switch brings the store in line with the server result, then each
	 * listener's onSuccess gets the code and obj unchanged. Store failures here are logged rather
	 * than sent as DATABASE_ERROR, and they never stop the dispatch. Codes without a case,
	 * including the synchronisation results sent by the greeting and call methods below, are
	 * forwarded as they are.
	 */
	public final void notifyListener(ResultCode code_, Object obj) {
		if (Logger.isDebugEnabled()) Logger.debug(LOG_TAG, "fireOnEvent(" + code_ + ", " + obj + ")");
		CallListener[] tmpListeners;
		
		switch (code_) {
		case CREATE_GREETING_OK :
		case UPDATE_GREETING_OK :
			if (obj instanceof GreetingMedia) {

				// obj is normally a greeting sent under a temporary id. Its temporary row is
				// removed, and the greeting is saved again under its base id with no pending
				// action.
				GreetingMedia greetingMedia = null;
				greetingMedia = (GreetingMedia) obj;
				try {
					// Si le greeting est temporaire, on le supprime de la base de données
					if (greetingMedia.getId().isTemporary()) {
						this.provider.getGreetingStore().deleteGreeting(greetingMedia.getId());
						
						// Le fichier d'enregistrement temporaire est renommé d'après l'identifiant du greeting
						try {
							File mediaFile = greetingMedia.getFile();
							
							if (mediaFile != null) {
								if (mediaFile.exists()) {
									// Only a recording whose path contains record_tmp.amr is
									// renamed. Any other file keeps its name, and the greeting's
									// file and sound update time stay untouched.
									if (mediaFile.getAbsolutePath().contains("record_tmp.amr")) {
										// On récupère le répertoire
										String pathVVM = mediaFile.getParent();
										
										// Example: a base id of " 17 " is trimmed to give 17.amr,
										// placed in the same directory as the temporary recording.
										String newFileName = greetingMedia.getId().getBaseId().trim() + ".amr";
										File newFile = new File(pathVVM, newFileName);
										
										// Any older file with the target name is deleted first, so
										// that only the new recording ends up under that name.
										if (newFile.exists()) 
											newFile.delete();
										
										if (mediaFile.renameTo(newFile)) {
											if (Logger.isDebugEnabled()) Logger.debug(LOG_TAG, "OnSucceed => file is renamed");
										} else {
											if (Logger.isDebugEnabled()) Logger.debug(LOG_TAG, "OnSucceed => file is not renamed");
											// When the rename fails, the greeting keeps pointing
											// at the temporary file, which still exists.
											newFile = mediaFile;
										}
										
										greetingMedia.setFile(newFile);
										// 2 * 60 * 1000 = 120000 ms, so the sound's update time
										// is set to the current time plus two minutes.
										greetingMedia.setLastSoundUpdate(System.currentTimeMillis() + 2 * 60 * 1000);
									}
								} 
							} 
						} catch (NotAvailableMediaException ex) {
							if (Logger.isDebugEnabled()) Logger.debug(LOG_TAG, "SHOULD NOT HAPPEN. PLEASE REPORTED! NotAvailableMediaException. greeting=" + greetingMedia.toString() + "#" + ex.getMessage());
						} catch (NullPointerException e1) {
							if (Logger.isDebugEnabled()) Logger.debug(LOG_TAG, "SHOULD NOT HAPPEN. PLEASE REPORTED! NullPointerException. greeting=" + greetingMedia.toString() + "#" + e1.getMessage());
						}
					} else {
						if (Logger.isWarnEnabled()) {
							Logger.warn(LOG_TAG, new StringBuilder(code_.name()).append(" on !temporary => Should never occured").toString());
						}
					}
					// Done for temporary and non-temporary ids alike. The greeting takes its base
					// id as its id text and is updated when a row with that id exists, otherwise
					// inserted; in both cases its pending action is cleared.
					String greetingIdText = greetingMedia.getId().getBaseId();

					GreetingMedia greetingMediaTmp = this.provider.getGreetingStore().getGreeting(new GreetingId(greetingIdText));
					
					// Si le greeting existe, on ne fait que mettre à jour
					if (greetingMediaTmp != null) {
						greetingMedia.setIdText(greetingIdText);
						greetingMedia.setState(new SyncStatus(SyncAction.NONE));
						this.provider.getGreetingStore().updateGreeting(greetingIdText, greetingMedia);
					} else {
						// On sauvegarde le nouveau greeting sous l'identifiant que l'on a envoyé
						greetingMedia.setIdText(greetingIdText);
						greetingMedia.setState(new SyncStatus(SyncAction.NONE));
						this.provider.getGreetingStore().insertGreeting(greetingMedia);
					}
				} catch (DatabaseException e) {
					if (Logger.isErrorEnabled()) Logger.error(LOG_TAG, "Unable to update pending stete to " + SyncAction.NONE + " for " + greetingMedia);
				} 
			} else {
				if (Logger.isWarnEnabled()) Logger.warn(LOG_TAG, "fireOnEvent(" + ResultCode.DELETE_GREETING_OK.name() + ", "+ obj +") => obj instance of " + obj.getClass().getSimpleName());
			}
			break;
		case SET_PROFILE_OK :
			// The settings returned with the result overwrite the stored ones; a store failure is
			// only logged.
			if (obj instanceof VoicemailSettings) {
				VoicemailSettings settings = (VoicemailSettings) obj;
				
				try {
					this.provider.getGreetingStore().updateSettings(settings);
				} catch (DatabaseException e) {
					if (Logger.isErrorEnabled()) Logger.error(LOG_TAG, "Unable to update " + settings + " in DB");
				}
			} else {
				if (Logger.isWarnEnabled()) Logger.warn(LOG_TAG, "fireOnEvent(" + ResultCode.SET_PROFILE_OK.name() + ", "+ obj +") => obj instance of " + obj.getClass().getSimpleName());
			}
			break;
		case DELETE_GREETING_OK:
			// Here the payload is only the id, and the matching row is removed from the store.
			if (obj instanceof GreetingId) {
				GreetingId greetingId = (GreetingId) obj;
				try {
					this.provider.getGreetingStore().deleteGreeting(greetingId);
				} catch (DatabaseException e) {
					if (Logger.isErrorEnabled()) Logger.error(LOG_TAG, "Unable to delete " + greetingId);
				}
			} else {
				if (Logger.isWarnEnabled()) Logger.warn(LOG_TAG, "fireOnEvent(" + ResultCode.DELETE_GREETING_OK.name() + ", "+ obj +") => obj instance of " + obj.getClass().getSimpleName());
			}
			break;
		case DEVICE_STATUS_UPDATED :
			if (Logger.isDebugEnabled()) Logger.debug(LOG_TAG, "DeviceStatus updated event fired");
			// Do nothing as LineSyncDiff is already set by fireOnPhoneLineUpdate
			break;
		default:
			break;
		}
		
		synchronized (this.listeners) {
			tmpListeners = (CallListener[])this.listeners.toArray(new CallListener[0]);
			for (CallListener l : tmpListeners) {
				l.onSuccess(code_, obj);
			}
		}
	}

	/**
	 * Passes the line configuration to each listener's onConfigUpdated; no store update happens
	 * here.
	 */
	public final void fireOnAuthenticate2(LineConfiguration configuration) {
		if (Logger.isDebugEnabled()) Logger.debug(LOG_TAG, "fireOnAuthenticate(" + configuration + ")");
		CallListener[] tmpListeners;
		
		synchronized (this.listeners) {
			tmpListeners = (CallListener[])this.listeners.toArray(new CallListener[0]);
			for (CallListener l : tmpListeners) {
				l.onConfigUpdated(configuration);
			}
		}
	}

	/**
	 * The lookup uses equals, so a listener that is already registered is removed before being
	 * added again and the list never holds it twice.
	 */
	public final void addVVMEventListener2(CallListener listener) {
		if (Logger.isDebugEnabled()) Logger.debug(LOG_TAG, "addVVMEventListener(" + listener.getClass().getName() + ")");
		synchronized (this.listeners) {
			if (this.listeners.remove(listener)) {
				// Déjà inscrit : on le retire pour le remettre en fin de liste.
				if (Logger.isDebugEnabled()) Logger.debug(LOG_TAG, "addVVMEventListener listener=" + listener.getClass().getName() + " removed");
			}
			this.listeners.add(listener);
		}
	}  

	/**
	 * Removes one registration, matched by equals; removing a listener that is not registered does
	 * nothing.
	 */
	public final void removeVVMEventListener(CallListener listener) {
		synchronized (this.listeners) {
			this.listeners.remove(listener);
		}
	}

	/**
	 * Forwards the authentication error to each listener's onAgsError with no store work.
	 */
	public final void notifyListener(AuthError receivedOperationName) {
		if (Logger.isDebugEnabled()) Logger.debug(LOG_TAG, "fireOnAgsError(" + receivedOperationName.name() + ")");
		CallListener[] tmpListeners;
		synchronized (this.listeners) {
			tmpListeners = (CallListener[])this.listeners.toArray(new CallListener[0]);
			for (CallListener l : tmpListeners) {
				l.onAgsError(receivedOperationName);
			}
		}
	}

	/**
	 * Every download event reaches the listeners' onServiceResult. Only a COMPLETE event whose
	 * source is a call first renames the file, saves the call's media and hands the call to the
	 * profile's deliveryCall.
	 */
	public final void notifyListener(DownloadEvent event_, FileSource fileSource) {
		CallListener[] tmpListeners;
		
		if (Logger.isDebugEnabled()) Logger.debug(LOG_TAG, "fireOnMediaDownload(" + event_ + ", " + fileSource + ")");
		
		if (event_.getStatus() == DownloadStatus.COMPLETE) {
			if (Logger.isDebugEnabled()) Logger.debug(LOG_TAG, "Media download complete:" + fileSource);
			if (fileSource instanceof Call) {
				BasicCall call = (BasicCall) fileSource;
				
				// on renomme le fichier avec comme nom l'idCall
				File mediaFile = event_.getFile();
				
				// On récupère le nom du fichier
				String pathVVM = mediaFile.getName();
				
				// On récupère l'extension du fichier
				int indexExtension = pathVVM.lastIndexOf('.');
				// Example: for voice.amr, lastIndexOf returns 5 and the extension is amr, so the
				// file becomes the call id plus .amr. A name with no dot gives an empty extension,
				// and the target name then ends in a bare dot.
				String extension = (indexExtension == -1) ? "" : pathVVM.substring(indexExtension + 1, pathVVM.length());
				
				// on regroupe le nouveau nom du fichier avec le répertoire
				File newPathVVMFileName = new File(mediaFile.getParentFile(), call.getCallId().getValue() + "." + extension);

				if (newPathVVMFileName.exists())
					if (!newPathVVMFileName.delete())
						if (Logger.isWarnEnabled()) Logger.warn(LOG_TAG, "Unable to remove :" + newPathVVMFileName.getAbsolutePath());
				
				// If the rename fails, the call's media file is left as it was, but the store
				// update and the delivery below still run.
				if (mediaFile.renameTo(newPathVVMFileName))  
					call.setMediaFile(newPathVVMFileName);
					
				try {
					this.provider.getGreetingStore().updateCallMedia(call);
				} catch (DatabaseException e) {
					// A store failure reaches the listeners as DATABASE_ERROR with the exception
					// as payload, and delivery to the profile still happens.
					notifyListener(ErrorCode.DATABASE_ERROR, e.getMessage(), e);
				}
				
				this.provider.getProfile().deliveryCall(call);
			}
		}
		
		synchronized (this.listeners) {
			tmpListeners = (CallListener[])this.listeners.toArray(new CallListener[0]);
			for (CallListener l : tmpListeners) {
				l.onServiceResult(event_, fileSource);
			}
		}
	}
	/**
	 * Applies a line diff to the stored phone lines inside one transaction: added lines are
	 * inserted, updated ones updated and removed ones deleted. Each failure is reported as
	 * DATABASE_ERROR without stopping the loop. endTransaction sits in the finally block, so the
	 * transaction is closed even if a runtime exception escapes.
	 */
	public final void fireOnPhoneLineUpdate(LineSyncDiff lineSyncDiff) {
		CallListener[] updateDeviceListeners;
		if (Logger.isVerboseEnabled()) Logger.verbose(LOG_TAG, "Enter fireOnPhoneLineUpdate ");
        if (Logger.isInfoEnabled()) {
        	StringBuilder sb = new StringBuilder();
        	sb.append("Update VVMPhoneLine database with [");
        	sb.append("new:");
        	sb.append(lineSyncDiff.getAddedLines().length).append(", ");
        	sb.append("update:");
        	sb.append(lineSyncDiff.getUpdatedLines().length).append(", ");
        	sb.append("remove:");
        	sb.append(lineSyncDiff.getRemovedLines().length);
        	sb.append("]");
        	Logger.info(LOG_TAG, sb.toString());
        }
        	
		this.provider.getGreetingStore().beginTransaction();
		try {
			for(VoicemailAccount account : lineSyncDiff.getAddedLines()) {
				try {
					this.provider.getGreetingStore().insertPhoneLine(account);
				} catch (DatabaseException e) {
					notifyListener(ErrorCode.DATABASE_ERROR, e.getMessage(), e);
				}
			}
			for(VoicemailAccount account : lineSyncDiff.getUpdatedLines()) {
				try {
					this.provider.getGreetingStore().updatePhoneLine(account);
				} catch (DatabaseException e) {
					notifyListener(ErrorCode.DATABASE_ERROR, e.getMessage(), e);
				}
			}
			for(VoicemailAccount account : lineSyncDiff.getRemovedLines()) {
				try {
					this.provider.getGreetingStore().deletePhoneLine(account);
				} catch (DatabaseException e) {
					notifyListener(ErrorCode.DATABASE_ERROR, e.getMessage(), e);
				}
			}
		} finally {
			this.provider.getGreetingStore().endTransaction();
		}
		
		
        // An update alone does not notify listeners. The event goes straight to onSuccess,
        // bypassing notifyListener(ResultCode, Object).
        if (lineSyncDiff.getAddedLines().length > 0 || lineSyncDiff.getRemovedLines().length > 0 || lineSyncDiff.hasStatusChanged()) {
        	// Only update DeviceStatus when lines are added or removed, or the status changed
        	synchronized (this.listeners) {
        		updateDeviceListeners = (CallListener[])this.listeners.toArray(new CallListener[0]);
        		for (CallListener l : updateDeviceListeners) {
        			l.onSuccess(ResultCode.DEVICE_STATUS_UPDATED, lineSyncDiff);
        		}
        	}
		}
	}

	/**
	 * Handles a received greeting list. Each non-DEFAULT greeting first gets its file from the
	 * provider. With synchronize false, or when the synchronizing step throws DatabaseException,
	 * the array is sorted and sent to onAlerts. Otherwise it is reconciled with the store, and the
	 * return below skips that fallback.
	 */
	public final void notifyListener(GreetingMedia[] greetingArray, boolean synchronize) {
		for (int i = 0; i < greetingArray.length; i++) {
        	if (!greetingArray[i].getType().equals(GreetingType.DEFAULT)) {
        		// DEFAULT greetings have no associated file
        		greetingArray[i].setFile(this.provider.getGreetingFile(greetingArray[i]));
        	}

		}
		if (synchronize) {
        	// Synchronize greetings and extract new, updated and deleted elements from DB
			try {
				// The synchronizer compares the stored greetings with the received ones. As the
				// log labels and the loops below show, its secondary, name and primary arrays are
				// the rows to insert, update and delete.
				GreetingSynchronizer greetingSync = new GreetingSynchronizer(this.provider.getGreetingStore().getGreetings(),
						greetingArray);
				
				greetingSync.synchronise();
				
				if (greetingSync.hasChanges()) {
					
					if (Logger.isVerboseEnabled()) Logger.verbose(LOG_TAG, "Finished->hasChanges() ");
	                if (Logger.isInfoEnabled()) {
	                	StringBuffer sb = new StringBuffer();
	                	sb.append("Update VVMGreetings database with [");
	                	sb.append("new:");
	                	sb.append(greetingSync.getSecondaryGreetings().length).append(", ");
	                	sb.append("update:");
	                	sb.append(greetingSync.getNameGreetings().length).append(", ");
	                	sb.append("remove:");
	                	sb.append(greetingSync.getPrimaryGreetings().length);
	                	sb.append("]");
	                	Logger.info(LOG_TAG, sb.toString());
	                }
	                
	                // start only measures how long the store writes take, for the info log.
	                long start = System.currentTimeMillis();
           			this.provider.getGreetingStore().beginTransaction();
           			try {
	                	for(GreetingMedia mw : greetingSync.getSecondaryGreetings()) {
							try {
								this.provider.getGreetingStore().insertGreeting(mw);
							} catch (DatabaseException e) {
								notifyListener(ErrorCode.DATABASE_ERROR, e.getMessage(), e);
							}
	                	}
	                	// Update Greetings modified
						for (GreetingMedia gw : greetingSync.getNameGreetings()) {
							try {
								this.provider.getGreetingStore().updateGreeting(gw.getId().getValue(), gw);
							} catch (DatabaseException e) {
								notifyListener(ErrorCode.DATABASE_ERROR, e.getMessage(), e);
							}
						}
						// Delete Greetings deleted
						for(GreetingMedia remote : greetingSync.getPrimaryGreetings()) {
							try {
								this.provider.getGreetingStore().deleteGreeting(remote.getId());
							} catch (DatabaseException e) {
								notifyListener(ErrorCode.DATABASE_ERROR, e.getMessage(), e);
							}
						}
           			} finally {
    					this.provider.getGreetingStore().endTransaction();
    				}
	                
	                // Dispatch result
	                if (Logger.isInfoEnabled()) Logger.info(LOG_TAG, "elapsed time " + (System.currentTimeMillis() - start));

					synchronized (this.listeners) {
						if (Logger.isVerboseEnabled()) Logger.verbose(LOG_TAG, "@@ vvmManager listener size=" + this.listeners.size());
						CallListener[] listeners = (CallListener[])this.listeners.toArray(new CallListener[0]);

						for (CallListener listner : listeners){
							if (Logger.isVerboseEnabled()) Logger.verbose(LOG_TAG, "@@ Listner: " + listner.getClass().toString());
	                    	// Each listener gets its own StatusNotifier, named with the current
	                    	// time and given the synchronizer, and started here; no listener
	                    	// method is called directly on this path.
	                    	StatusNotifier notifier = new StatusNotifier(
	                    			this,
	                    			"onGreetingsSynchronization_" + System.currentTimeMillis(),
	                    			listner,
	                    			greetingSync);
	                    	notifier.start();
	                    }
					}
				} else {
					// No changes detected, still send result
					notifyListener(ResultCode.GREETING_SYNCHRONISATION_OK, greetingSync);
				}
				// Returning here skips the raw forward below, which runs only when synchronize is
				// false or a DatabaseException was caught.
				return;
			} catch (DatabaseException e) {
				notifyListener(ErrorCode.DATABASE_ERROR, e.getMessage(), e);
			}
        }
		// Sans synchronisation, ou si elle a échoué, on transmet directement les greetings reçus
    	if (Logger.isDebugEnabled()) Logger.debug(LOG_TAG, "fireOnGetGreetings(count:" + greetingArray.length + ")");
		synchronized (this.listeners) {
			GreetingSorter.sort(greetingArray);
			CallListener[] tmpListeners = (CallListener[])this.listeners.toArray(new CallListener[0]);
			for (CallListener l : tmpListeners) {
				l.onAlerts(greetingArray);
			}
		}
	}

	/**
	 * Same flow as notifyListener(GreetingMedia[], boolean): reconcile with the store when asked, otherwise or on
	 * failure forward the received calls unchanged.
	 */
	public final void notifyListener(Call[] calls, boolean synchronize) {
		if (synchronize) {
			try {
				// CallSynchronizer compares the stored calls with the received ones; its added,
				// updated and removed arrays drive the store writes below.
				CallSynchronizer callSync =
					new CallSynchronizer(this.provider.getGreetingStore().getCalls(), calls);
				
				callSync.synchronise();
				
				if (callSync.hasChanges()) {
					
					if (Logger.isInfoEnabled()) {	
						StringBuffer sb = new StringBuffer();
						sb.append("Update VVMCalls database with [");
						sb.append("new:");
						sb.append(callSync.getAddedCalls().length).append(", ");
						sb.append("update:");
						sb.append(callSync.getUpdatedCalls().length).append(", ");
						sb.append("remove:");
						sb.append(callSync.getRemovedCalls().length);
						sb.append("]");

						Logger.info(LOG_TAG, sb.toString());
					}

					this.provider.getGreetingStore().beginTransaction();
					try {
						// Updating DB with changes
						// order : new, updated, deleted
						for (Call c : callSync.getAddedCalls()) {
							try {
								this.provider.getGreetingStore().insertCall(c);
							} catch (DatabaseException e) {
								notifyListener(ErrorCode.DATABASE_ERROR, e.getMessage(), e);
							}
						}
						for (Call c : callSync.getUpdatedCalls()) {
							try {
								this.provider.getGreetingStore().updateCall(c);
							} catch (DatabaseException e) {
								notifyListener(ErrorCode.DATABASE_ERROR, e.getMessage(), e);
							}
						}
						for (Call c : callSync.getRemovedCalls()) {
							try {
								this.provider.getGreetingStore().deleteCall(c);
							} catch (DatabaseException e) {
								notifyListener(ErrorCode.DATABASE_ERROR, e.getMessage(), e);
							}
						}
					} finally {
						this.provider.getGreetingStore().endTransaction();
					}

					synchronized (this.listeners) {
						CallListener[] tmpListeners = (CallListener[])this.listeners.toArray(new CallListener[0]);
						for (CallListener listener : tmpListeners) {
							// Listeners receive the whole synchronizer, so they can read the same
							// added, updated and removed arrays that were just written.
							listener.onCallsUpdated(callSync);
						}
					}
				} else {
					// No changes
					ResultCode code_ = ResultCode.MESSAGE_SYNCHRONISATION_OK;
					// The ResultCode path has no case for this code and only forwards it to
					// onSuccess with the synchronizer.
					notifyListener(code_, callSync);
				}
				return;
			} catch (DatabaseException e) {
				notifyListener(ErrorCode.DATABASE_ERROR, e.getMessage(), e);
			}
		}
		// Sans synchronisation, ou si elle a échoué, on transmet directement les appels reçus
		if (Logger.isDebugEnabled()) Logger.debug(LOG_TAG, "fireOnGetAllCalls(count:" + calls.length + ")");
		synchronized (this.listeners) {
			CallListener[] tmpListeners = (CallListener[])this.listeners.toArray(new CallListener[0]);
			for (CallListener listener : tmpListeners) {
				listener.onCallsReceived(calls);
			}
		}
	} 

	/**
	 * Confirms the deletion of calls: each stored call is removed from the store and its media
	 * file deleted, then listeners get the ids through onCallIdsMoved. Unlike the trash and
	 * restore methods, no transaction is opened, so each deletion is written on its own.
	 */
	public final void notifyDeleted(String[] callIdsParam) {
		CallId[] callIds = CallId.toCallIds(callIdsParam);
		if (Logger.isDebugEnabled()) Logger.debug(LOG_TAG, "fireOnDeleteMessagesConfirm(" + Arrays.toString(callIds) + ")");
		for (CallId cId : callIds) {
			Call call = null;
			try {
				call = this.provider.getGreetingStore().getCall(cId);
				// An id with no stored call is skipped along with its media, but it is still in
				// the array that listeners receive.
				if (call == null) {
					if (Logger.isWarnEnabled()) Logger.warn(LOG_TAG, "Tried to delete already deleted call " + cId);
					continue;
				}
				if (Logger.isDebugEnabled()) Logger.debug(LOG_TAG, "Delete : " + call);
				this.provider.getGreetingStore().deleteCall(call);
			} catch (DatabaseException e) {
				notifyListener(ErrorCode.DATABASE_ERROR, e.getMessage(), e);
				// If getCall itself failed there is nothing to clean up. If only deleteCall
				// failed, call is set and the media file is still deleted below.
				if (call == null) continue;
			}
			
			// Delete media
			try {
				File media = call.getFile();
				if (media != null) {
					boolean result = media.delete();
					if (Logger.isDebugEnabled()) Logger.debug(LOG_TAG, "Media for " + call + " deleted : " + result);
				}
			} catch (NotAvailableMediaException e) {
				// No media
			}
		}
		synchronized (this.listeners) {
			CallListener[] tmpListeners = (CallListener[])this.listeners.toArray(new CallListener[0]);
			for (CallListener listener : tmpListeners) {
				listener.onCallIdsMoved(callIds);
			}
		}
	} 

	/**
	 * Moves calls to the trash in one transaction: each stored call gets its pending action
	 * cleared and its trash flag set, then listeners get every id through onCallIdsDeleted. A
	 * missing call or a store failure skips only that id.
	 */
	public final void notifyListener(String[] callIdsParam) {
		CallId[] callIds = CallId.toCallIds(callIdsParam);
		if (Logger.isDebugEnabled()) Logger.debug(LOG_TAG, "fireOnMoveToTrashMessageConfirm(" + Arrays.toString(callIds) + ")");
		Call call;
		this.provider.getGreetingStore().beginTransaction();
        try {
			for (CallId cId : callIds) {
				try {
					call = this.provider.getGreetingStore().getCall(cId);
					if (call == null) {
						if (Logger.isWarnEnabled()) Logger.warn(LOG_TAG, "Tried to move to trash a deleted call " + cId);
						continue;
					}
					if (Logger.isDebugEnabled()) Logger.debug(LOG_TAG, "Move to trash : " + call);
					// No pending action for this call
					call.getPendingState().setAction(SyncAction.NONE);
					call.setTrash(true);
					this.provider.getGreetingStore().updateCall(call);
					
				} catch (DatabaseException e) {
					notifyListener(ErrorCode.DATABASE_ERROR, e.getMessage(), e);
				}
			}
        } finally {
			this.provider.getGreetingStore().endTransaction();
        }

		synchronized (this.listeners) {
			CallListener[] tmpListeners = (CallListener[])this.listeners.toArray(new CallListener[0]);
			for (CallListener listener : tmpListeners) {
				listener.onCallIdsDeleted(callIds);
			}
		}
	} 

	/**
	 * Mirror of the trash move: the trash flag is cleared instead of set, and listeners get the
	 * ids through onCallIdsReceived.
	 */
	public final void notifyRestored(String[] callIdsParam) {
		CallId[] callIds = CallId.toCallIds(callIdsParam);
		if (Logger.isDebugEnabled()) Logger.debug(LOG_TAG, "fireRestoreMessagesConfirm(" + Arrays.toString(callIds) + ")");
		Call call;
		this.provider.getGreetingStore().beginTransaction();
		try {
			for (CallId cId : callIds) {
				try {
					call = this.provider.getGreetingStore().getCall(cId);
					if (call == null) {
						if (Logger.isWarnEnabled()) Logger.warn(LOG_TAG, "Tried to restore a deleted call " + cId);
						continue;
					}
					if (Logger.isDebugEnabled()) Logger.debug(LOG_TAG, "Restore : " + call);
					// No pending action for this call
					call.getPendingState().setAction(SyncAction.NONE);
					call.setTrash(false);
					this.provider.getGreetingStore().updateCall(call);
					
				} catch (DatabaseException e) {
					notifyListener(ErrorCode.DATABASE_ERROR, e.getMessage(), e);
				}
			}
		} finally {
			this.provider.getGreetingStore().endTransaction();
		}
		synchronized (this.listeners) {
			CallListener[] tmpListeners = (CallListener[])this.listeners.toArray(new CallListener[0]);
			for (CallListener listener : tmpListeners) {
				listener.onCallIdsReceived(callIds);
			}
		}
	} 

	/**
	 * Passes the greeting to each listener's onAlertRemoved; nothing is stored.
	 */
	public final void fireOnInitNewGreeting2(GreetingMedia greetingMedia) {
		if (Logger.isDebugEnabled()) Logger.debug(LOG_TAG, "fireOnInitNewGreeting(" + greetingMedia.toString() + ")");

		synchronized (this.listeners) {

			CallListener[] tmpListeners = (CallListener[])this.listeners.toArray(new CallListener[0]);
			for (CallListener l : tmpListeners) {
				l.onAlertRemoved(greetingMedia);
			}
		}
	}


	/**
	 * Passes the greeting to each listener's onAlert; nothing is stored, and the log text is the
	 * same as in fireOnInitNewGreeting2.
	 */
	public final void fireOnNewGreeting(GreetingMedia greetingMedia) {
		if (Logger.isDebugEnabled()) Logger.debug(LOG_TAG, "fireOnInitNewGreeting(" + greetingMedia.toString() + ")");

		synchronized (this.listeners) {

			CallListener[] tmpListeners = (CallListener[])this.listeners.toArray(new CallListener[0]);
			for (CallListener l : tmpListeners) {
				l.onAlert(greetingMedia);
			}
		}
	}
	
	/**
	 * The second argument is the line number. It is written into the settings and compared with
	 * the phone number of the configured mobile line, and the settings are saved only on a match.
	 * Listeners get onLineChanged with the settings whether or not they were saved, including
	 * after a store failure.
	 */
	public final void notifyListener(VoicemailSettings settings, String receivedOperationName) {
		try {
			LineConfiguration lineConfig = provider.getProfile().getLineConfiguration();
			
			settings.setLine(receivedOperationName);
			// Le profil local n'est mis à jour que pour la ligne mobile active
			if (lineConfig.hasMobileLine() && lineConfig.findMobileLine().getPhoneNumber().equals(receivedOperationName)) {
				this.provider.getGreetingStore().updateSettings(settings);
			} else if (Logger.isInfoEnabled()) Logger.info(LOG_TAG, "fireOnGetProfileResponse => not active line, local profile not updated.");
		} catch (DatabaseException e) {
			if (Logger.isErrorEnabled()) Logger.error(LOG_TAG, "fireOnGetProfileResponse(" + settings + ") => Unable to update VVMPreference");
		}

		synchronized (this.listeners) {
			CallListener[] tmpListeners = (CallListener[])this.listeners.toArray(new CallListener[0]);
			for (CallListener l : tmpListeners) {
				l.onLineChanged(settings);
			}
		}
	}

	/**
	 * Reads the size without taking the list's lock.
	 */
	public final int getListenerCount() {
		return this.listeners.size();
	}

	/**
	 * Returns the internal list itself rather than a copy, so any change made through it alters
	 * the set of listeners this class notifies.
	 */
	public final List getListeners() {
		return this.listeners;
	}
}
