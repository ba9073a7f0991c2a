/*
 * Decides, on a first launch, whether the voicemail notification popup is still needed or the
 * message-waiting state should be withdrawn. checkPrecondition lets the module run only when
 * OptionsSyncModule succeeded and supplied a profile id. initModule starts listening for the
 * message-waiting indicator and submits a SyncStateListener. runAction then loads the stored line
 * for that number and polls briefly for the indicator. It either clears the SMS icon flag and
 * fires DESACTIVATE_OK_EVENT, or marks the popup as needed, and finally stops the telephony
 * listener. onEvent shares shouldShowPopup with runAction and calls notifyWaiters, which pairs
 * with the waitForNotify calls there.
 */
package com.welvelia.android.sbtvvm.sync;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.welvelia.android.applicationmanager.core.BaseModule;
import com.welvelia.android.applicationmanager.core.ModuleException;
import com.welvelia.android.applicationmanager.core.ModuleName;
import com.welvelia.android.applicationmanager.core.ModuleType;
import com.welvelia.android.applicationmanager.core.ModuleName2;
import com.welvelia.android.applicationmanager.core.ResultCode;
import com.welvelia.android.applicationmanager.modules.InitialCheckModule;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.cache.VoicemailDataManager;
import com.welvelia.vvm.data.db.DatabaseException;
import com.welvelia.vvm.data.model.VoicemailSettings;

public class NotificationModule extends BaseModule {
	static final String TAG = NotificationModule.class.getSimpleName();

	/**
	 * When this event arrives, onEvent sets shouldShowPopup and releases the waiting runAction.
	 */
	public static final ModuleName2 POPUP_DONE_EVENT = new ModuleName2("NOTIFICATION_POPUP_DONE");
	public static final ModuleName DESACTIVATE_OK_EVENT = new ModuleName("NOTIFICATION_DESACTIVATE_OK");

	/**
	 * VVM Service used to authenticate against server
	 */
	VoicemailDataManager vvmService;

	private SyncStateListener vvmListener;
	/**
	 * Set true whenever a popup must be shown or POPUP_DONE_EVENT arrives; after the SMS icon is
	 * cleared, runAction fires DESACTIVATE_OK_EVENT only if it is true.
	 */
	boolean shouldShowPopup = false;
	int pollCount = 0;
	/**
	 * Written only in checkPrecondition, so runAction looks up whatever profile id was captured
	 * there.
	 */
	private String mobileNumber = null;
	/**
	 * Stays null when no line is stored for the number or the lookup throws, which sends runAction
	 * to the show-popup branch.
	 */
	VoicemailSettings userLine = null;
	/**
	 * runAction reads its indicatorReceived and messageWaiting fields, which are filled from
	 * telephony callbacks while it is registered.
	 */
	private MessageWaitingListener phoneStateListener = new MessageWaitingListener();

	protected Context context;

	public NotificationModule(Context context) {
		super(ModuleType.APPLICATION_MODULE, 1, context.getString(R.string.module_title_vvm_notification));
		this.context = context;
	}

	@Override
	protected final void onEvent(final ModuleName2 event, final Object... objects) {
		if (Logger.isDebugEnabled()) {
			String log = "onOuterEvent event=" + event;
		}

		if (event.equals(POPUP_DONE_EVENT)) {
			shouldShowPopup = true;
			notifyWaiters();
		} else {
			if (Logger.isErrorEnabled()) {
				String log = "inexpected:  " + event;
			}
		}
	}

	@Override
	public final boolean checkPrecondition() throws ModuleException {
		if (Logger.isDebugEnabled()) {
			String tag = TAG;
		}

		// Fetch the first launch status
		InitialCheckModule services = (InitialCheckModule) super.getManager().getModule(InitialCheckModule.class);
		boolean firstLauncher;
		// If the initial check did not finish OK, the launch is treated as not first, so the
		// module is skipped.
		if (InitialCheckModule.getOkResult().getResult() == ResultCode.OK) {
			firstLauncher = services.isFirstLaunch();
		} else {
			firstLauncher = false;
		}

		if (Logger.isDebugEnabled()) {
			String log = "precondition isFirstLaunch=" + firstLauncher;
		}
		if (firstLauncher) {
			// Fetch the status of the profile module
			OptionsSyncModule init = (OptionsSyncModule) super.getManager().getModule(OptionsSyncModule.class);
			if (Logger.isDebugEnabled()) {
				String log = "precondition moduleprofilecompleted=" + (init.getStatus().getResult() == ResultCode.OK);
			}
			// Without an OK status mobileNumber keeps its previous value, null at first, and the
			// module does not run.
			if (init.getStatus().getResult() == ResultCode.OK)
				mobileNumber = init.getProfileId();
			if (Logger.isDebugEnabled()) {
				String log = "precondition mMobileNumber=" + mobileNumber;
			}
			if (mobileNumber == null) {
				shouldShowPopup = false;
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	@Override
	public final void initModule() {
		if (Logger.isDebugEnabled()) {
			String tag = TAG;
		}
		vvmService = VoicemailDataManager.getInstance(context);

		//Plug to MWI
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Registration lasts until the LISTEN_NONE call at the end of runAction.
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_MESSAGE_WAITING_INDICATOR);

		vvmListener = new SyncStateListener(this);
		vvmService.submitRequest(vvmListener);
	}

	@Override
	public final void runAction() {
		if (Logger.isDebugEnabled()) {
			String tag = TAG;
		}

		try {
			// On DatabaseException userLine keeps its previous value, null on the first run.
			userLine = vvmService.getGreetingStore().getPhoneLine2(mobileNumber);
		} catch (DatabaseException e) {
			if (Logger.isErrorEnabled()) {
				String tag = TAG;
			}
		}

		if (userLine != null) {
			if (!phoneStateListener.indicatorReceived) {
				if (Logger.isDebugEnabled()) {
					String tag = TAG;
				}
				// Poll up to three times, 500 ms apart, for the message waiting indicator
				boolean end = false;
				// compt counts passes: each pass without the indicator sleeps 500 ms, and the pass
				// with compt 3 ends the loop, so the wait is at most about 1.5 s. An interrupt is
				// only printed and polling continues.
				int compt = 0;
				while (!end) {
					compt++;
					if (phoneStateListener.indicatorReceived) {
						if (Logger.isDebugEnabled()) {
							String tag = TAG;
						}
						end = true;
					} else {
						if (Logger.isDebugEnabled()) {
							String tag = TAG;
						}
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (compt >= 3) {
							if (Logger.isDebugEnabled()) {
								String tag = TAG;
							}
							end = true;
						}
					}
				}

				if (Logger.isDebugEnabled()) {
					String tag = TAG;
				}
			}

			// No indicator is active, either because none was reported or because it was
			// withdrawn.
			if (!phoneStateListener.messageWaiting.get()) { // there is no notification to show
				if (userLine.isSMSIconNotifActive()) { // a notification was shown and the mwi is destroyed so, remove the notification sms icon

					if (Logger.isDebugEnabled()) {
						String tag = TAG;
					}

					// The flag is cleared in memory and then persisted through the profile before
					// the module waits for the resulting notify.
					userLine.setSMSIconNotifActive(false);
					vvmService.getProfile().setProfile(userLine);

					waitForNotify();

					if (shouldShowPopup) {
						fireEvent(DESACTIVATE_OK_EVENT);
						waitForNotify();
					}
				} else { // there is no notification to show and the MWI is destroyed.

					if (Logger.isDebugEnabled()) {
						String tag = TAG;
					}

					// Even with no icon shown, the withdrawal event is still fired and the module
					// waits for its acknowledgement.
					fireEvent(DESACTIVATE_OK_EVENT);
					waitForNotify();
				}
			} else { // There is notification to show.

				if (Logger.isDebugEnabled()) {
					String tag = TAG;
				}

				shouldShowPopup = true;
			}
		} else {
			if (Logger.isDebugEnabled()) {
				String tag = TAG;
			}
			// With no stored line the indicator state cannot be compared, so the popup is
			// requested.
			shouldShowPopup = true;
		}


		if (Logger.isDebugEnabled()) {
			String tag = TAG;
		}

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// LISTEN_NONE unregisters the listener registered in initModule.
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	}

	@Override
	public final void completeModule() {
		if (Logger.isInfoEnabled()) {
			String tag = TAG;
		}
	}

}
