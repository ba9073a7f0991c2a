package com.welvelia.android.applicationmanager.modules;

import android.content.Context;

import com.welvelia.android.applicationmanager.core.BaseModule;
import com.welvelia.android.applicationmanager.core.ModuleName2;
import com.welvelia.android.applicationmanager.core.ModuleException;
import com.welvelia.android.applicationmanager.core.ModuleName;
import com.welvelia.android.applicationmanager.core.ModuleType;
import com.welvelia.android.applicationmanager.core.ResultCode;
import com.welvelia.android.common.network.NetworkUtils;

/**
 * Module pour le contrôle de la carte SIM.
 */
public class SimCardModule extends BaseModule {

	/**
	 * Event args: serverEnabled, allowContinue and whether the SIM is an SRR one.
	 */
	public static final ModuleName notSfrSim = new ModuleName("IS_NOT_SFR_SIM");

	/**
	 * Ui actions to continue anyway after the sim card check.
	 */
	public static final ModuleName2 notSfrSimContinue = new ModuleName2("IS_NOT_SFR_SIM_BUT_DON_T_CARE_AND_CONTINUE");
	public static final ModuleName2 srrSimContinue = new ModuleName2("IS_SRR_SIM_BUT_DON_T_CARE_AND_CONTINUE");
	
	private static final String TAG = "[AppMgrModule " + SimCardModule.class.getSimpleName() + "]";

	protected Context context;

	/** Whether there was a sfr sim card */
	private boolean hasSfrSim;

	/** Whether there was a srr sim card */
	private boolean isSrrSim;
	
	/** Whether the server is enabled, as reported by the initial check module */
	private boolean serverEnabled = true;

	private boolean allowContinue;

	/**
	 * Constructor.
	 * 
	 * @param ctx
	 *            The context
	 * @param name
	 *            A name used to identify the module, for debugging purposes
	 * @param allowContinue
	 *            Whether the user may continue without an SFR sim card
	 */
	public SimCardModule(final Context ctx, final String name, boolean allowContinue) {
		super(ModuleType.APP_MANAGER_NETWORK_MODULE, 1,  name);
		this.context = ctx;
		this.allowContinue = allowContinue;
	}

	/**
	 * Process a UI action.
	 * 
	 * @param event
	 *            the action
	 * @param args
	 *            the value
	 */
	@Override
	protected final void onEvent(final ModuleName2 event, final Object... args) {
		super.onEvent(event, args);
		
		// Every action, known or not, releases the wait started in runAction.
		if (event == (notSfrSimContinue)) {
			// continue
			notifyWaiters();
		} else if (event == (srrSimContinue)) {
			notifyWaiters();
		} else {
			notifyWaiters();
		}
	}

	@Override
	public final boolean checkPrecondition() throws ModuleException {
		// Check the initial check result first
		InitialCheckModule icm = ((InitialCheckModule) super.getManager().getModule(InitialCheckModule.class));
		// serverEnabled is false whenever the initial check did not end OK. The precondition
		// always holds.
		if (InitialCheckModule.getOkResult().getResult() == ResultCode.OK) {
			this.serverEnabled = icm.isFirstLaunch();
		} else {
			this.serverEnabled = false;
		}
	
		return true;
	}

	/**
	 * Nothing to initialize.
	 */
	@Override
	public final void initModule() {
	}

	/**
	 * Checks the sim card and, when it is not an SFR one, fires the event and may wait for the UI.
	 */
	@Override
	public final void runAction() {
		hasSfrSim = NetworkUtils.isSfrSim(context);
		isSrrSim = NetworkUtils.isSrrSim(context);
		if (!hasSfrSim) {
			// The event is always fired for a non-SFR SIM. The module waits for a UI action only
			// if the server is enabled and continuing is allowed or the SIM is SRR. Otherwise it
			// returns at once.
			this.fireEvent(this.notSfrSim, this.serverEnabled, this.allowContinue, isSrrSim);
			if ((this.serverEnabled) && ((this.allowContinue) || (isSrrSim))) {
				this.waitForNotify();
			 }
		}
	}

	/**
	 * Nothing to do when the module completes.
	 */
	@Override
	public final void completeModule() {
	}

}
