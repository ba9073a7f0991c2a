package com.welvelia.vvm.calls;

import com.welvelia.android.vvm.config.VvmConfig;
import com.welvelia.vvm.download.Downloader;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.credentials.AuthSchemeManager;
import com.welvelia.vvm.credentials.AuthType;
import com.welvelia.vvm.data.cache.NotAvailableMediaException;
import com.welvelia.vvm.data.cache.SyncBase;
import com.welvelia.vvm.data.cache.VoicemailDataManager;
import com.welvelia.vvm.data.db.DatabaseException;
import com.welvelia.vvm.data.model.Call;
import com.welvelia.vvm.data.model.ErrorCode;
import com.welvelia.vvm.data.model.GreetingId;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.LineConfiguration;
import com.welvelia.vvm.data.model.ProfileRights;
import com.welvelia.vvm.data.model.SyncAction;
import com.welvelia.vvm.data.model.SyncStatus;
import com.welvelia.vvm.data.model.VoicemailAccount;
import com.welvelia.vvm.data.model.VoicemailSettings;

/**
 * Voicemail client that runs the server requests on worker threads.
 */
public class CallPanel extends SyncBase {

	/** TAG pour les logs. */
	static final String LOG_TAG = "[VVM " + CallPanel.class.getSimpleName() + "]";

	/** the HTTP commands executor. */
	protected Downloader dataClient;

	/** the web service requestor. */
	protected VvmWebService requestor;

	/** the main lock for synch multi tasks. */
	Object lock = new Object();

	/**
	 * Constructor of CallPanel.
	 * @param client is the main VVM interface.
	 * @param appName is passed to the web service requestor
	 */
	public CallPanel(VoicemailDataManager client, String appName) {
		// The superclass keeps the client, and everything below reads from it, so this call must
		// come first.
		super(client);

		// The downloader is built from the client's device state.
		dataClient = new Downloader(client.getServiceClient());

		// Creation des requestors pour les requetes XML
		requestor = new VvmWebService(client, VvmConfig.appId, appName, createAuthenticator());
	}

	//
	// BEGIN: Voice message panel
	//
	
	@Override
	public final void refresh() {
		// Each request runs on a new thread, named after the operation plus the current
		// milliseconds. Two requests started in the same millisecond therefore get the same name.
		new AuthenticateThread(this, "authenticate_" + System.currentTimeMillis()).start();
	}

	//
	// BEGIN: Profile panel
	//
	
	@Override
	public final void getProfile(String msisdn) {
		new GetProfileThread(this, "getProfile_" + System.currentTimeMillis(), msisdn).start();
	}

	/**
	 * Reads the current session's line. With no line, SET_PROFILE_ERROR is reported and nothing is
	 * sent. A DatabaseException is reported with the profile as payload.
	 */
	@Override
	public final void setProfile(VoicemailSettings profile) {
		try {
			VoicemailAccount line = getLineConfiguration().findMobileLine();
			if(line == null) {
				// Impossible to set profile without LINE
				client.getUpdateManager().notifyListener(ErrorCode.SET_PROFILE_ERROR, "Unable to setProfile() => Cause no line defined", profile);
				return;
			}

			ProfileRights oProfileRights = line.getProfileRights();
			String sMsisdn = line.getPhoneNumber();
			if(oProfileRights == null) {
				if(Logger.isWarnEnabled()) {
				}
				// Impossible to set profile without Profile Rights settings
				client.getUpdateManager().notifyListener(ErrorCode.SET_PROFILE_ERROR, "Unable to setProfile() => Cause DB Profile Rights is empty", profile);
				return;
			}
			// The settings stored for this number are sent as the old profile, next to the new
			// one.
			VoicemailSettings currentVS = client.getGreetingStore().getPhoneLine2(sMsisdn);

			new SetProfileThread(this, "setProfile_" + System.currentTimeMillis(), profile, currentVS, oProfileRights).start();

		} catch (DatabaseException e) {
			client.getUpdateManager().notifyListener(ErrorCode.SET_PROFILE_ERROR, "VVMDatabaseException => " + e.getMessage(), profile);
		}
	}

	/**
	 * Called once a new greeting has been initiated.
	 * <br/>Stores it as temporary in the database, notifies the listener
	 * and sends the greeting again.
	 */
	public final void onInitNewGreeting(GreetingId id, GreetingMedia mediaGreeting) {
		// Marks the new greeting's id temporary, stores it under the original id's value, then
		// tells the listener it was created.
		if (Logger.isDebugEnabled()) {
			String text = "OnInitNewGreeting(" + id + ", " + mediaGreeting + ")";
		}

		try {
			// Store the New Greeting ID in the database :
			mediaGreeting.getId().markTemporary();
			client.getGreetingStore().updateGreeting(id.getValue(), mediaGreeting);

			// Notify the event the creation is complete :
			client.getUpdateManager().fireOnInitNewGreeting2(mediaGreeting);

		} catch (DatabaseException e) {
			if(Logger.isErrorEnabled()) {
				String text = "Unable to update id " + id.getValue() + " to " + mediaGreeting;
			}
		}

		// Runs whether or not the database update above succeeded, always with
		// includeApplicationOnly set to true.
		saveGreetingWithFlag(mediaGreeting, true);
	}

	/**
	 * Called when a new greeting could not be initiated.
	 * <br/>Deletes the GreetingMedia from the database 
	 * and notifies the listener.
	 */
	public final void onInitNewGreetingError(GreetingMedia mediaGreeting) {
		// The listener is told only when the delete succeeds. A DatabaseException is only logged.
		if(Logger.isDebugEnabled()) {
			String text = "OnInitNewGreetingError(" + mediaGreeting + ")";
		}

		try {
			if(Logger.isDebugEnabled()) {
				String text = "Delete greeting from database:" + mediaGreeting;
			}
			client.getGreetingStore().deleteGreeting(mediaGreeting.getId());

			// Notify the user the failed change of greeting
			client.getUpdateManager().fireOnNewGreeting(mediaGreeting);

		} catch (DatabaseException e) {
			if(Logger.isErrorEnabled()) {
				String text = "Unable to delete greeting from database: " + mediaGreeting;
			}
		}
	}

	/**
	 * Get greeting media.
	 * 
	 * @param mediaGreeting is greeting media.
	 */
	@Override
	public final void getGreetingSound(GreetingMedia mediaGreeting) {
		new GetGreetingSoundThread(this, "getGreetingSound_" + System.currentTimeMillis(), mediaGreeting).start();
	}

	/**
	 * Read from the local database on the caller's thread, not from the server.
	 */
	@Override
	public final LineConfiguration getLineConfiguration() throws DatabaseException {
		return client.getGreetingStore().getSettings();
	}

	//
	// BEGIN: Unread messages panel 
	//
	
	@Override
	public final void markAsRead(Call call) {
		// In airplane mode neither the local state nor the server is touched. The listener gets
		// PLANE_MODE_ERROR, with the MARK_AS_READ_ERROR name as text. Otherwise the local mark is
		// made before the request thread starts.
		if(!client.getServiceClient().isAirplaneMode()) {
			super.markAsRead(call);
			new MarkAsReadThread(this, "markAsRead_" + System.currentTimeMillis(), call).start();
		}
		else {
			client.getUpdateManager().notifyListener(ErrorCode.PLANE_MODE_ERROR, ErrorCode.MARK_AS_READ_ERROR.toString(), call);
		}
	}

	@Override
	public final void deliveryCall(Call call) {
		new DeliveryCallThread(this, "deliveryCall_" + System.currentTimeMillis(), call).start();
	}

	//
	// BEGIN: Greetings panel
	// 
	
	@Override
	public final void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Only enabling triggers a message load. Disabling just updates the base state.
		if(enabled) {
			new LoadMessagesThread(this, "getMessages_" + System.currentTimeMillis()).start();
		}
	}

	@Override
	public final void setArchived(boolean archived) {
		super.setArchived(archived);
		// Greetings are fetched only when archived becomes true.
		if(archived) {
			new GetGreetingsThread(this, "getGreetings_" + System.currentTimeMillis()).start();
		}
	}

	/**
	 * Every change below, including the retry count, is made to the object returned by copy().
	 * That object is what gets stored and sent.
	 */
	@Override
	public final void saveGreetingWithFlag(
			final GreetingMedia mediaGreeting,
			boolean includeApplicationOnly
			) {

		if(Logger.isDebugEnabled()) {
			String text = "setGreeting : " + mediaGreeting.getState().getAction().name() + " mode";
		}

		final GreetingMedia mg = mediaGreeting.copy( );

		SyncStatus status = mg.getState();
		// One more per call, for example a count of 2 becomes 3.
		int itry = status.getRetryCount();
		status.setRetryCount(itry+1); // Increment the retry count


		// Only CREATE and UPDATE actions touch the database.
		switch( mg.getState().getAction() ) {
		case DELETE:
			break;
		case CREATE:
			// greeting Id is still volatile
			if(mg.getId().isVolatile()) {
				if(Logger.isVerboseEnabled()) {
				}

				try {
					// Store builded Greeting Media in the DB
					client.getGreetingStore().insertGreeting(mg);
				} catch (DatabaseException e) {
					if(Logger.isErrorEnabled()) {
						String text = "Unable to insert " + mg;
					}
				}

				new InitNewGreetingThread(this, "initNewGreeting_" + System.currentTimeMillis(), mg).start();
				return;
			}            

			if(Logger.isVerboseEnabled()) {
				String text = "setGreeting CREATE => " + mg;
			}
			break;
		case NONE:
			break;
		case UPDATE:
			try {
				// Case of Temporary ID
				if( mg.getId().isTemporary() ) {
					if(Logger.isVerboseEnabled()) {
						String text = "Update temporary in DB => " + mg;
					}

					client.getGreetingStore().updateGreeting(mg.getId().getValue(), mg);
				} else {
					GreetingMedia oldGr = client.getGreetingStore().getGreeting( mg.getId() );
					// The stored row takes the status before the copy's id is marked temporary.
					oldGr.setState(mg.getState());
					client.getGreetingStore().updateGreeting(mg.getId().getValue(), oldGr);

					// Copy the Current changes
					// and Mark it temporary
					mg.getId().markTemporary();
					if(Logger.isVerboseEnabled()) {
						String text = "Set has temporary and insert temporary in DB => " + mg;
					}
					client.getGreetingStore().insertGreeting(mg);
				}

			} catch (DatabaseException e) {
				if(Logger.isErrorEnabled()) {
					String text = "Unable to update " + mg;
				}
			}
			break;
		case RESTORE:
			break;
		case TRASH:
			break;
		default:
			break;
		}

		// Asynchronously post greetings
		new SetGreetingThread(this, "setGreeting_" + System.currentTimeMillis(), mg, includeApplicationOnly).start();
	}

	@Override
	public final void saveGreeting(final GreetingMedia mediaGreeting) {

		// Changes the caller's own object. The delete request is sent even if storing the DELETE
		// action failed.
		mediaGreeting.getState().setAction(SyncAction.DELETE);
		{
			try {
				client.getGreetingStore().updateGreeting(mediaGreeting.getId().getValue(), mediaGreeting);
			} catch (DatabaseException e) {
				if(Logger.isErrorEnabled()) {
					String text = "Unable to update " + mediaGreeting;
				}
			}
		}
		new DeleteGreetingThread(this, "deleteGreeting_" + System.currentTimeMillis(), mediaGreeting).start();
	}

	//
	// BEGIN: Messages panel
	// 

	@Override
	public final void removeGreetings(final Call[] calls) {

		// Each call is marked TRASH and saved one at a time. A failed save is only logged, yet
		// that call is still sent with the rest.
		for (int i = 0; i < calls.length; i++) {
			// Update the object state
			Call call = calls[i];
			call.getPendingState().setAction(SyncAction.TRASH);

			// Update the database
			try {
				client.getGreetingStore().updateCall(call);
			} catch (DatabaseException e) {
				if(Logger.isErrorEnabled()) {
					String text = "Unable to update " + call;
				}
			} 
		}

		new MoveToTrashThread(this, "moveMobileMessagesToTrash_" + System.currentTimeMillis(), calls).start();
	}

	@Override
	public final void restoreGreetings(final Call[] calls) {

		// Same pattern as trashing, with RESTORE. Calls whose save failed are still sent.
		for (Call call : calls) {
			// Update the object state
			call.getPendingState().setAction(SyncAction.RESTORE);
			// Update the database
			try {
				client.getGreetingStore().updateCall(call);
			} catch (DatabaseException e) {
				if(Logger.isErrorEnabled()) {
					String text = "Unable to update " + call;
				}

			}
		}

		new RestoreFromTrashThread(this, "moveMobileMessagesFromTrash_" + System.currentTimeMillis(), calls).start();
	}

	@Override
	public final void fetchCalls(final Call[] calls) {

		for(int i = 0; i < calls.length; i++) {

			// Only UrlMessage entries are fetched. getMediaFile returning normally means the media
			// is already there, which is reported as FETCH_CALLS_ERROR. NotAvailableMediaException
			// is the normal path and starts one fetch thread per message.
			if(calls[i] instanceof UrlMessage) {
				final UrlMessage message = (UrlMessage) calls[i];

				try {
					message.getFile();
					if(Logger.isWarnEnabled()) {
						String text = "Try to fetch an already fetch call : " + message;
					}
					// error : already there
					client.getUpdateManager().notifyListener(ErrorCode.FETCH_CALLS_ERROR, "Try to fetch an already fetch call : " + message, message);
				} 
				catch (NotAvailableMediaException e) {

					// If no, fetch the Call in an Asynchronous Task
					if(Logger.isDebugEnabled()) {
						String text = "fetchCall: " + message;
					}
					new CallFetcher(this, "fetchCall_" + System.currentTimeMillis(), message).start();
				}
			}
			else {
				if(Logger.isErrorEnabled()) {
				}
			}
		}
	}

	@Override
	public final void deleteGreetings(final Call[] calls) {

		// Marked DELETE and saved one by one. Failed saves are logged and the calls are still
		// sent.
		for(Call call : calls) {
			// Update the object state
			call.getPendingState().setAction(SyncAction.DELETE);

			// Update the database
			try {
				client.getGreetingStore().updateCall(call);
			} catch (DatabaseException e) {
				if(Logger.isErrorEnabled()) {
					String text = "Unable to update " + call;
				}
			}
		}

		new DeleteCallsThread(this, "deleteCalls_" + System.currentTimeMillis(), calls).start();
	}

	//
	// PRIVATE METHODS
	//
	
	/**
	 * Builds the authenticator used by the web service requests.
	 * 
	 * @return the authenticator
	 */
	protected final AuthSchemeManager createAuthenticator() {

		// Called from the constructor before requestor is assigned. The force-WiFi setting is read
		// once, here.
		AuthSchemeManager xmlAuth = new AuthSchemeManager();

		// The WHEAT_OVERLOADING login scheme is added only when the config is initialized. The
		// greeting scheme is always added.
		if(VvmConfig.initialized) {
			xmlAuth.addSchemeWithLogin(AuthType.WHEAT_OVERLOADING, VvmConfig.username);
		}
		xmlAuth.addOrReplaceScheme(new GreetingAuthenticator(this));
		xmlAuth.setForceWiFi(client.getForceWiFiUrlPolicy());

		if(Logger.isDebugEnabled()) {
			String text = "getXmlRequestAuthenticator() authenticator=" + xmlAuth;
		}
		return xmlAuth;
	}
}
