package com.welvelia.android.applicationmanager.modules;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Xml;

import com.welvelia.android.applicationmanager.ApplicationInitializer;
import com.welvelia.android.applicationmanager.activity.ApplicationManagerActivity;
import com.welvelia.android.applicationmanager.activity.StatsReporter;
import com.welvelia.android.applicationmanager.connectivity.AppVersion;
import com.welvelia.android.applicationmanager.connectivity.device.DeviceInfo;
import com.welvelia.android.applicationmanager.network.client.NetworkClient;
import com.welvelia.android.applicationmanager.core.BaseModule;
import com.welvelia.android.applicationmanager.core.InitAppVersion;
import com.welvelia.android.applicationmanager.core.ModuleName2;
import com.welvelia.android.applicationmanager.core.ModuleException;
import com.welvelia.android.applicationmanager.core.ModuleName;
import com.welvelia.android.applicationmanager.core.ModuleType;
import com.welvelia.android.applicationmanager.core.ResultCode;
import com.welvelia.android.applicationmanager.core.ResultHolder;
import com.welvelia.android.applicationmanager.config.AppConfig;
import com.welvelia.android.applicationmanager.config.LayoutConfig;
import com.welvelia.android.applicationmanager.config.LinkInfo;
import com.welvelia.android.applicationmanager.config.StatusInfo;
import com.welvelia.android.applicationmanager.config.UpdateInfo;
import com.welvelia.android.applicationmanager.parser.ServerResponseHandler;
import com.welvelia.android.applicationmanager.storage.AppPreferences;
import com.welvelia.android.applicationmanager.collections.RecordQueueHolder;
import com.welvelia.android.applicationmanager.collections.ValueStore;
import com.welvelia.android.common.SFRApplication;

import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Module pour le contrôle/vérification des informations liées à la mécanique de versionning.
 */
public class VersionCompatibilityModule extends BaseModule {

	/**
	 * Ev This event is used to transmit the configuration data to caller
	 */
	public static final ModuleName configurationReceived = new ModuleName("CONFIGURATION_DATA_RECEIVED");
	/**
	 * Ev This event is used to transmit the messages to caller
	 */
	public static final ModuleName messagesReceived = new ModuleName("MESSAGES_RECEIVED");

	/**
	 * Ev This event is fired when the device is not compatible
	 */
	public static final ModuleName deviceBlackListed = new ModuleName("DEVICE_IN_BLACK_LIST");

	/**
	 * Ev This event is fired when the device should work but is not fully validated
	 */
	public static final ModuleName deviceGreyListed = new ModuleName("DEVICE_IN_GREY_LIST");

	/**
	 * Ev This event indicates that launch should be counted.<br>
	 * If skipCheck is true, this event is never fired
	 */
	public static final ModuleName writeFirstTimeLaunch = new ModuleName("WRITE_FIRST_TIME_LAUNCH");

	/**
	 * Ev This event is sent when a mandatory upgrade is found
	 */
	public static final ModuleName newVersionMandatory = new ModuleName("NEW_VERSION_MANDATORY");

	/**
	 * Ev This event is sent when an upgrade is found, and recommended
	 */
	public static final ModuleName newVersionOptional = new ModuleName("NEW_VERSION_OPTIONAL");

	/**
	 * Ev This event is fired when the check has finished positively.<br>
	 * The client code should start the application when this is received
	 */
	public static final ModuleName checkFinishedPositive = new ModuleName("CHECK_FINISHED_POSITIVE");

	/**
	 * Ev This event is fired whenever the full check has finished and a problem was detected.<br>
	 * The client code should not start the application as it is not allowed.<br>
	 */
	public static final ModuleName checkFinishedNegative = new ModuleName("CHECK_FINISHED_NEGATIVE");

	
	/**
	 * Ev This event indicates that information was received from the WS
	 */
	public static final ModuleName communicationOk = new ModuleName("COMMUNICATION_WITH_SERVER_COMPLETED_OK");

	/**
	 * Ev This event indicates that the current application has no network connectivity, or the webservice is down
	 */
	public static final ModuleName communicationKo = new ModuleName("COMMUNICATION_WITH_SERVER_COMPLETED_KO");

	/**
	 * Ev This event indicates that the server could be reached
	 */
	public static final ModuleName connectivityOk = new ModuleName("CONNECTIVITY_OK");
	
	/**
	 * UI UpgradeAsked mandatory positive action
	 */
	public static final ModuleName2 dialogUpgradeMandatoryPositive = new ModuleName2(
			"DIALOG_TYPE_UPGRADE_MANDATORY_POSITIVE");
	/**
	 * UI UpgradeAsked mandatory negative action
	 */
	public static final ModuleName2 dialogUpgradeMandatoryNegative = new ModuleName2(
			"DIALOG_TYPE_UPGRADE_MANDATORY_NEGATIVE");

	/**
	 * UI UpgradeProposed optional positive action
	 */
	public static final ModuleName2 dialogUpgradeOptionalPositive = new ModuleName2(
			"DIALOG_TYPE_UPGRADE_OPTIONAL_POSITIVE");
	/**
	 * UI UpgradeProposed optional negative action
	 */
	public static final ModuleName2 dialogUpgradeOptionalNegative = new ModuleName2(
			"DIALOG_TYPE_UPGRADE_OPTIONAL_NEGATIVE");

	/**
	 * UI Black listed device negative action
	 */
	public static final ModuleName2 dialogBlackListedNegative = new ModuleName2("DIALOG_TYPE_BLACK_LISTED_NEGATIVE");

	/**
	 * UI GreyListed usage positive and negative actions
	 */
	public static final ModuleName2 dialogGreyListedUsagePositive = new ModuleName2("DIALOG_TYPE_GREY_LISTED_USAGE_POSITIVE");
	public static final ModuleName2 dialogGreyListedUsageNegative = new ModuleName2("DIALOG_TYPE_GREY_LISTED_USAGE_NEGATIVE");

	/**
	 * UI No network negative action
	 */
	public static final ModuleName2 dialogNoNetwork = new ModuleName2("DIALOG_TYPE_NO_NETWORK_AVAILABLE_EXIT");

	private static final String TAG = "[AppMgrModule " + VersionCompatibilityModule.class.getSimpleName() + "]";

	/** The shared state holder for this module */
	private ModuleState state2 = null;

	/** Whether this module has finished successfully */
	private boolean finished = false;

	/** Whether the module must wait for the UI before finishing */
	private boolean needsFinish = false;

	protected Context context;

	/** Reference network client. This allows to fetch data */
	private final NetworkClient networkClient;

	/** Loader for the requests */
	private ApplicationInitializer loader;

	/** Should we force a request */
	private boolean forceUpdate = false;

	/** Should we skip checks */
	private boolean skipCheck = false;

	/** Should we allow to use a local cache */
	private boolean allowCache = true;
	
	/** Whether there should be a retry action available */
	private boolean allowRetry = true;

	/** Whether the server is reachable, as reported by the initial check module */
	private boolean serverReachable = true;
	
	/**
	 * Constructor.
	 * 
	 * @param ctx
	 *            The context
	 * @param name
	 *            A name used to identify the module, for debugging purposes
	 * @param loader
	 *            The loader for the requests
	 */
	public VersionCompatibilityModule(final Context ctx, final String name, ApplicationInitializer loader) {
		// Type, order and name go to BaseModule. The constructor only wires the network client and
		// the loader; the request flags keep their defaults.
		super(ModuleType.APP_MANAGER_COMPATIBILITY_AND_VERSION_MODULE, 2, name);
		this.context = ctx;
		this.networkClient = new NetworkClient(this.context);
		this.loader = loader;
		this.forceUpdate = false;
		this.skipCheck = false;
		this.allowCache = true;
		this.allowRetry = true;
	}

	@Override
	protected final void onEvent(final ModuleName2 event, final Object... args) {
		super.onEvent(event, args);
		// Every branch except the optional-negative one returns early. So notifyWaiters at the end
		// runs only after an optional update is declined or for an action not listed here.
		if ((event == VersionCompatibilityModule.dialogUpgradeMandatoryPositive)) {
			// Accepting a mandatory update leaves the blocked flag set. openUpdateUrl then ends
			// the check negatively, so the app does not start after the update page is opened.
			AppPreferences.saveBlockedState(context, true);
			this.openUpdateUrl();
			return;
		} else if ((event == VersionCompatibilityModule.dialogUpgradeMandatoryNegative)) {
			AppPreferences.saveBlockedState(context, true);
			this.notifyCheckNegative();
			return;
		} else if ((event == VersionCompatibilityModule.dialogUpgradeOptionalPositive)) {
			// The blocked flag is also set here, because the app stops just as it does for a
			// mandatory update.
			AppPreferences.saveBlockedState(context, true);
			this.openUpdateUrl();
			return;
		} else if ((event == VersionCompatibilityModule.dialogUpgradeOptionalNegative)) {
			// There is no return here. The decline is counted and the flag cleared, then
			// checkFinishedPositive is fired and control falls through to notifyWaiters.
			AppPreferences.saveBlockedState(context, false);
			AppPreferences.incrementOptionalPopupCount(context);
			this.fireEvent(VersionCompatibilityModule.checkFinishedPositive, (Object[]) null);
		} else if ((event == VersionCompatibilityModule.dialogBlackListedNegative)) {
			AppPreferences.saveBlockedState(context, true);
			this.notifyCheckNegative();
			return;
		} else if ((event == VersionCompatibilityModule.dialogGreyListedUsagePositive)) {
			// A greylisted user who accepts is treated as connectivity OK: the launch is counted,
			// then the update check runs.
			this.fireEvent(VersionCompatibilityModule.writeFirstTimeLaunch);
			this.showUpdateOrContinue();
			return;
		} else if ((event == VersionCompatibilityModule.dialogGreyListedUsageNegative)) {
			// Refusing a greylisted device clears all stored preferences before the check ends
			// negatively.
			AppPreferences.clearPreferences(context);
			this.notifyCheckNegative();
			return;
		} else if ((event == VersionCompatibilityModule.dialogNoNetwork)) {
			this.notifyCheckNegative();
			return;
		}

		this.notifyWaiters();
	}

	private void handleCommunicationFailure() {
		// Stats are reported only when the context is an Activity whose Application is an
		// SFRApplication. Any other context skips the report silently.
		if (context instanceof Activity) {
			Application appli = ((Activity) context).getApplication();
			if (appli instanceof SFRApplication) {
				StatsReporter.reportStat((SFRApplication) appli, "init_app_v2", "failure", communicationKo.toString());
			}
		}
		
		this.fireEvent(communicationKo, this.serverReachable);
		
		// The UI is waited for only when the server was reachable and no retry is offered.
		// Otherwise runAction returns right after communicationKo.
		if ((this.serverReachable) && (!this.allowRetry)) {
			needsFinish = true;
		}
	}

	private void openUpdateUrl() {
		// Any failure to parse or open the update URL is swallowed. The check still ends
		// negatively below.
		try {
			final Uri uri = Uri.parse(this.state2.updateUrl);
			final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			this.context.startActivity(intent);
		} catch (final Exception e) { // NOSONAR
			// the update URL could not be opened
		}

		notifyCheckNegative();
	}

	private void notifyCheckNegative() {
		this.fireEvent(VersionCompatibilityModule.checkFinishedNegative, (Object[]) null);
	}

	private void showUpdateOrContinue() {
		// updateAvailable is checked first, so updateMandatory is ignored when no update is
		// offered.
		if (this.state2.updateAvailable) {
			if (this.state2.updateMandatory) {
				
				if (context instanceof ApplicationManagerActivity) {
					StatsReporter.reportStat((SFRApplication) (((ApplicationManagerActivity) context).getApplication()), "init_app_v2", "success",
							newVersionMandatory.toString());
				}
				
				this.fireEvent(VersionCompatibilityModule.newVersionMandatory, this.state2.mandatoryMessage, this.serverReachable);
				needsFinish = true;
			} else {
				if (context instanceof ApplicationManagerActivity) {
					StatsReporter.reportStat((SFRApplication) (((ApplicationManagerActivity) context).getApplication()), "init_app_v2", "success", newVersionOptional.toString());
				}
				
				// When the popup is not allowed for this key, nothing is fired and needsFinish
				// stays unchanged. runAction then returns without waiting.
				if (AppPreferences.isOptionalPopupAllowed(context, this.state2.optionalKey)) {
					this.fireEvent(VersionCompatibilityModule.newVersionOptional, this.state2.optionalMessage,
							this.serverReachable);
					needsFinish = true;
				}
			}
		} else {
			// remove flag for blocked
			AppPreferences.saveBlockedState(context, false);
			
			if (context instanceof ApplicationManagerActivity) {
				StatsReporter.reportStat((SFRApplication) (((ApplicationManagerActivity) context).getApplication()), "init_app_v2", "success", null);
			}
			notifyWaiters();
		}
	}

	/**
	 * Reads the server reachability from the initial check module.
	 * 
	 * @throws ModuleException
	 *             if an operation fails and this should be signalled to the caller
	 */
	@Override
	public final boolean checkPrecondition() throws ModuleException {
		// serverReachable is false whenever the initial check did not end OK, whatever icm
		// reports. The result is always true, so this module is never skipped here.
		InitialCheckModule icm = ((InitialCheckModule) super.getManager().getModule(InitialCheckModule.class));
		if (InitialCheckModule.getOkResult().getResult() == ResultCode.OK) {
			this.serverReachable = icm.isFirstLaunch();
		} else {
			this.serverReachable = false;
		}

		return true;
	}

	/**
	 * Creates a fresh state holder.
	 */
	@Override
	public final void initModule() {
		// Fresh state on each init, so flags from a previous run cannot leak into this one.
		this.state2 = new ModuleState();
	}

	/**
	 * Fetches the server response, checks compatibility and versions, and fires the matching events.
	 */
	@Override
	public final void runAction() {

		try {
			// ok first means that the fetch and parse succeeded. After a successful fetch it is
			// reset and means that the response format was recognized and read.
			boolean ok = this.loader.fetchAndParse(this.context, networkClient, //
					forceUpdate, skipCheck, allowCache);

			boolean allOk = true;

			// If this is not skipped, get results
			if (!skipCheck) {
				if (!ok) {
					this.state2.initFailed = true;
					// Offline launches are counted only for the V1 format.
					if (loader.getInitAppVersion() == InitAppVersion.INIT_APP_V1) {
						AppPreferences.incrementOfflineLaunchCount(context);
					}
					allOk = false;
				} else {
					this.fireEvent(VersionCompatibilityModule.connectivityOk, (Object[]) null);
					ok = false;
					if (loader.getInitAppVersion() == InitAppVersion.INIT_APP_V1) {
						// the initcheck response is in old format
						Map cfgMap = loader.getAppMap();
						AppConfig conf = null;
						if (cfgMap != null) {
							// The V1 config is looked up by this application's key. A missing map
							// or entry counts as failure.
							conf = (AppConfig) cfgMap.get(loader.getRequestHelper().getApplicationKey());
						}

						if (conf == null) {
							allOk = false;
						} else {
							// get useful infos
							LayoutConfig layout = conf.general;
							UpdateInfo upd = conf.update;

							AppVersion mine = loader.getRequestHelper().currentVersion;

							int idx = -1;

							// An index of -1 means no rule matches this device's name and version.
							idx = AppPreferences.findMatchingRuleIndex(DeviceInfo.getDeviceName(), DeviceInfo.getDeviceVersion(), upd.links);
							if (idx >= 0) {
								this.state2.connectivityFound = true;
								this.state2.connectivityValue = ((LinkInfo) upd.links.get(idx)).size;
							} else {
								this.state2.connectivityFound = false;
							}

							idx = AppPreferences.findMatchingRuleIndex(DeviceInfo.getDeviceName(), DeviceInfo.getDeviceVersion(), upd.notes);
							if (idx >= 0) {
								this.state2.compatibilityFound = true;
								this.state2.compatibilityValue = ((LinkInfo) upd.notes.get(idx)).date;
							} else {
								this.state2.compatibilityFound = false;
							}

							// In V1 the "should work" message is armed whenever the server is
							// reachable. It is shown only when neither the connectivity rule nor
							// the compatibility rule matched.
							if ((serverReachable)) {
								this.state2.shouldWorkFound = true;
								this.state2.shouldWorkValue = layout.unknownDeviceMessage;
							}

							boolean updAvail = false;

							// Compared field by field, major first. For example, with current
							// 2.3.1, offered 2.4.0 or 3.0.0 gives an update, while 2.3.1 or 2.2.9
							// does not. A null current version never gives an update.
							AppVersion vers = new AppVersion(upd.title);
							// an update is available only if the proposed version is strictly greater than the current one
							if ((mine != null) && (vers.major >= mine.major)) {
								if (vers.major > mine.major) {
									updAvail = true;
								} else if (vers.minor >= mine.minor) {
									if (vers.minor > mine.minor) {
										updAvail = true;
									} else if (vers.patch > mine.patch) {
										updAvail = true;
									}
								}
							}
							if (updAvail) {
								this.state2.updateAvailable = true;
								this.state2.updateUrl = upd.message;
							} else {
								this.state2.updateAvailable = false;
							}

							// Only the mode "mandatory", in any case, makes the update mandatory.
							// Any other mode, including null, is treated as optional.
							if ("mandatory".equalsIgnoreCase(upd.mode)) {
								this.state2.updateMandatory = true;
								this.state2.mandatoryMessage = layout.mandatoryUpdateMessage;
							} else {
								this.state2.updateMandatory = false;
								this.state2.optionalMessage = layout.recommendedUpdateMessage;
								this.state2.optionalKey = upd.url;
							}
							ok = true;
						}
					} else if (loader.getInitAppVersion() == InitAppVersion.INIT_APP_V2) {
						// version v2
						StatusInfo status = loader.getConfig().status;
						if (status == null) {
							allOk = false;
						} else {
							// is device accepted ?
							if (status.code.equals("OK")) {
								this.state2.connectivityFound = true;
								this.state2.connectivityValue = status.reason;
							} else {
								this.state2.connectivityFound = false;
							}
							// should the device work ?
							if (status.code.equals("SHOULD_WORK")) {
								this.state2.shouldWorkFound = true;
								this.state2.shouldWorkValue = status.reason;
							} else {
								this.state2.shouldWorkFound = false;
							}
							// is the device not compatible ?
							if (status.code.equals("NOT_COMPATIBLE")) {
								this.state2.compatibilityFound = true;
								this.state2.compatibilityValue = status.reason;
							} else {
								this.state2.compatibilityFound = false;
							}
							// does the application require upgrade ?
							if (status.code.equals("MUST_UPGRADE")
									|| status.code.equals("SHOULD_UPGRADE")) {
								this.state2.updateAvailable = true;
								// In V2 the update URL comes from detail, and the optional popup
								// key comes from timestamp.
								this.state2.updateUrl = status.detail;
								if (status.code.equals("MUST_UPGRADE")) {
									this.state2.updateMandatory = true;
									this.state2.mandatoryMessage = status.reason;
								} else {
									this.state2.updateMandatory = false;
									this.state2.optionalMessage = status.reason;
									this.state2.optionalKey = status.timestamp;
								}
							} else {
								this.state2.updateAvailable = false;
							}
							ok = true;
						}
					}

					// unknown response version
					if (!ok && allOk) {
						this.state2.initFailed = true;
						allOk = false;
					}

				}
			}

			// checks passed or results not needed : everything is ok, go on
			if (allOk) {

				// communicationOk is fired even when skipCheck is set. In that case none of the
				// checks below run.
				this.fireEvent(VersionCompatibilityModule.communicationOk, this.serverReachable);

				if (!skipCheck) {

					// For V2, data have to be fired
					if (loader.getInitAppVersion() == InitAppVersion.INIT_APP_V2) {
						List configurationData = loader.getConfig().errors;
						if (configurationData.size() > 0) {
							ValueStore vs = new ValueStore(configurationData);
							this.fireEvent(VersionCompatibilityModule.configurationReceived, vs);
						}
					}

					// Precedence: an OK connectivity match wins. Next is blacklisting. Greylisting
					// applies only when the server is reachable. Otherwise the module goes
					// straight to the update check.
					if (this.state2.connectivityFound) {
						this.fireEvent(VersionCompatibilityModule.writeFirstTimeLaunch);
						this.showUpdateOrContinue();
					} else {
						// is this compatible ?
						if (this.state2.compatibilityFound) {
							
							if (context instanceof ApplicationManagerActivity) {
								StatsReporter.reportStat((SFRApplication) (((ApplicationManagerActivity) context).getApplication()), "init_app_v2", "success",
										deviceBlackListed.toString());
							}
							// Compatibility KO.
							this.fireEvent(VersionCompatibilityModule.deviceBlackListed, this.state2.compatibilityValue, this.serverReachable);
							needsFinish = true;
						} else {
							if (this.serverReachable) {
								if (this.state2.shouldWorkFound) {
									
									if (context instanceof ApplicationManagerActivity) {
										StatsReporter.reportStat((SFRApplication) (((ApplicationManagerActivity) context).getApplication()), "init_app_v2", "success",
												deviceGreyListed.toString());
									}

									this.fireEvent(VersionCompatibilityModule.deviceGreyListed, this.state2.shouldWorkValue, this.serverReachable);
									needsFinish = true;
								} else {
									this.showUpdateOrContinue();
								}
							} else {
								this.showUpdateOrContinue();
							}
						}
					}

					
					// fetch the messages, if an URL is given
					if (loader.getConfig().version != null) {
						String url = loader.getConfig().version;
						// Only URLs starting with "http" are fetched. The fetch happens after any
						// dialog event above, so messagesReceived can arrive after one.
						if ((url != null) && (url.startsWith("http"))) {
							// fetch data
							String data = this.networkClient.fetchText(url);
							if (data != null) {
								// if all fetch has succeeded, parse
								try {
									ServerResponseHandler p2 = new ServerResponseHandler();
									Xml.parse(data, p2);
									// Parsed messages replace those in the loader's config before
									// they are fired. A SAXException drops them without failing
									// the module.
									loader.getConfig().dependencies = p2.getResponse().dependencies;
									this.fireEvent(VersionCompatibilityModule.messagesReceived,
											new RecordQueueHolder(loader.getConfig().dependencies));
								} catch (final SAXException ee) { // NOSONAR
									// messages are ignored when they cannot be parsed
								}
							}
						}					
					}
					
				}

				// finished tracks only that the response was handled. It is set even after a
				// blacklist or mandatory-update event.
				this.finished = true;
			} else {
				// problem occured
				this.handleCommunicationFailure();
			}
		} catch (Throwable e) { // NOSONAR
			// Any Throwable, including parse or cast errors, is handled as a communication
			// failure.
			this.handleCommunicationFailure();
		}
		

		// for ui to either launch an update activity or continue
		if (this.needsFinish) {
			// Only when a dialog event was fired does the module wait for the UI's answer through
			// onEvent.
			super.waitForNotify();
		}
	}

	/**
	 * Nothing to do when the module completes.
	 */
	@Override
	public final void completeModule() {

	}

	/** Get the result of running the module */
	public final ResultHolder getModuleStatus() {
		// OK only after runAction handled a response. Failures and runs that never finished report
		// ERROR.
		if (this.finished) {
			return new ResultHolder(ResultCode.OK);
		}
		return new ResultHolder(ResultCode.ERROR);
	}

}
