/*
 * Requests the routing profile for the mobile line's phone number, then fires the
 * ROUTING_PROFILE_WS_ERROR event when failed is false. checkPrecondition requires VVM init to be
 * OK, takes the profile id from its auth result and decides syncEnabled. initModule registers a
 * ProfileListener with the shared VoicemailDataManager. runAction sends the request, blocks in
 * waitForNotify, and waits a second time when syncEnabled is set. completeModule unregisters the
 * listener, and the package-visible failed flag is read by runAction and getStatus.
 */
package com.welvelia.android.sbtvvm.sync;

import android.content.Context;

import com.welvelia.android.applicationmanager.core.BaseModule;
import com.welvelia.android.applicationmanager.core.ModuleException;
import com.welvelia.android.applicationmanager.core.ModuleName;
import com.welvelia.android.applicationmanager.core.ModuleType;
import com.welvelia.android.applicationmanager.core.ResultCode;
import com.welvelia.android.applicationmanager.core.ResultHolder;
import com.welvelia.android.applicationmanager.modules.InitialCheckModule;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.vvm.data.cache.VoicemailDataManager;
import com.welvelia.vvm.data.model.CallListener;
import com.welvelia.vvm.download.Logger;

public class OptionsSyncModule extends BaseModule {

    /**
     * Tag for logging purpose
     */
    static final String logTag = "[VVM " + OptionsSyncModule.class.getSimpleName() + "]";

    /**
     * Options synchronization error event name
     */
    public static final ModuleName routingProfileWsError = new ModuleName("ROUTING_PROFILE_WS_ERROR");

    /**
     * Profile id
     */
    private String profileId;

    /**
     * Android application context
     */
    protected Context context;

    /**
     * VVM Data Service
     */
    private VoicemailDataManager dataService;

    /**
     * Listener associated to data service
     */
    private CallListener listener;

    /**
     * Web services enabled flag
     */
    private boolean syncEnabled = true;

    /**
     * Options synchronization result flag
     */
    boolean failed = false;

    /**
     * Class constructor
     *
     * @param context application context
     */
    public OptionsSyncModule(final Context context) {
        super(ModuleType.APPLICATION_MODULE, 1, context.getString(R.string.module_title_options_synchronization));
        this.context = context;
    }

    @Override
    public final boolean checkPrecondition() throws ModuleException {
        if (Logger.isDebugEnabled()) {
        }

        boolean result;

        // Unlike the delete module, a ModuleException from getModule is not caught here but is
        // passed on to the caller.
        VvmInitModule vvmInitMod = (VvmInitModule) super.getManager().getModule(VvmInitModule.class);
        result = vvmInitMod.getStatus().getResult() == ResultCode.OK;

        if (result) {
            InitialCheckModule checkMod = (InitialCheckModule) super.getManager().getModule(InitialCheckModule.class);
            // syncEnabled is true only when InitialCheckModule's static OK result holds OK and
            // checkMod reports a first launch. For example, an OK result on a later launch gives
            // false, and a non-OK result gives false regardless of launch.
            syncEnabled = InitialCheckModule.getOkResult().getResult() == ResultCode.OK ? checkMod.isFirstLaunch() : false;

            // The mobile line's phone number becomes the id that runAction passes to getProfile.
            profileId = vvmInitMod.getAuthResult().findMobileLine().getPhoneNumber();
            result = true;
        } else {
            // Clears failed when init did not succeed, and no profile id is taken.
            failed = false;
        }

        return result;
    }

    @Override
    public final void initModule() {
        if (Logger.isDebugEnabled()) {
        }

        dataService = VoicemailDataManager.getInstance(context);
        listener = new ProfileListener(this);
        dataService.submitRequest(listener);
    }

    @Override
    public final void runAction() {
        if (Logger.isDebugEnabled()) {
        }

        // Retrieving profile information
        dataService.getProfile().getProfile(profileId);

        // Blocks until the registered ProfileListener calls notifyWaiters.
        waitForNotify();

        if (!failed) {
            // Fire the routing profile web service error event
            fireEvent(routingProfileWsError, null);

            // The second wait happens only when syncEnabled was decided true in checkPrecondition.
            if (syncEnabled) {
                waitForNotify();
            }
        }
    }

    @Override
    public final void completeModule() {
        if (Logger.isDebugEnabled()) {
        }

        dataService.cancelRequest(listener);
    }

    protected final String getProfileId() {
        return profileId;
    }

    public final ResultHolder getStatus() {
        return failed ? new ResultHolder(ResultCode.OK) : new ResultHolder(ResultCode.ERROR);
    }
}
