/*
 * Application-manager module that synchronises the voicemail greeting list. initModule registers a
 * GreetingsSyncListener with the shared VoicemailDataManager. checkPrecondition gates the run on
 * VvmInitModule and decides whether a failure gets a second wait. runAction calls
 * setArchived(true) on the profile and waits, and completeModule unregisters the listener. The
 * listener fills in the package-private result fields, which getStatus and getGreetings expose to
 * other modules.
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
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.cache.VoicemailDataManager;
import com.welvelia.vvm.data.model.CallListener;
import com.welvelia.vvm.data.model.GreetingListSource;

public class GreetingsSyncModule extends BaseModule {
    static final String TAG = ("[VVM " + GreetingsSyncModule.class.getSimpleName() + "]");
    /**
     * Event fired with the listener's error message when the greetings request fails.
     */
    public static final ModuleName greetingsWsError = new ModuleName("VVM_GET_GREETINGS_WS_ERROR");
    protected Context context;
    /**
     * Package-private so that GreetingsSyncListener can write these fields. errorMessage is set
     * together with greetingsError.
     */
    String errorMessage;
    public GreetingListSource greetings = null;
    boolean greetingsError = false;
    boolean greetingsSynced = false;
    /**
     * Controls whether runAction waits a second time after an error. It is recomputed on every
     * checkPrecondition that passes.
     */
    private boolean retryOnFailure = true;
    private CallListener syncListener;
    private VoicemailDataManager syncService;

    public GreetingsSyncModule(Context context) {
        super(ModuleType.APPLICATION_MODULE, 1, context.getString(R.string.module_title_greetings_synchronization));
        this.context = context;
    }

    @Override
    public final void initModule() {
        if (Logger.isDebugEnabled()) {
            String str = TAG;
        }
        this.syncService = VoicemailDataManager.getInstance(this.context);
        this.syncListener = new GreetingsSyncListener(this);
        // The listener stays registered from here until completeModule cancels it.
        this.syncService.submitRequest(this.syncListener);
    }

    @Override
    public final boolean checkPrecondition() throws ModuleException {
        if (Logger.isDebugEnabled()) {
            String str = TAG;
        }
        // If VvmInitModule is not OK, greetingsSynced is cleared and the module does not run.
        // Otherwise the module runs. retryOnFailure then follows isFirstLaunch when the initial
        // check is OK (first launch gives one retry, later launches none), and is false otherwise.
        VvmInitModule mod = (VvmInitModule) getManager().getModule(VvmInitModule.class);
        if (mod.getStatus().getResult() == ResultCode.OK) {
            InitialCheckModule icm = (InitialCheckModule) getManager().getModule(InitialCheckModule.class);
            if (InitialCheckModule.getOkResult().getResult() == ResultCode.OK) {
                this.retryOnFailure = icm.isFirstLaunch();
            } else {
                this.retryOnFailure = false;
            }
            return true;
        }
        this.greetingsSynced = false;
        return false;
    }

    @Override
    public final void runAction() {
        if (Logger.isDebugEnabled()) {
            String str = TAG;
        }
        // Reset so that an error left over from an earlier run does not fire the error event
        // again.
        this.greetingsError = false;
        this.syncService.getProfile().setArchived(true);
        waitForNotify();
        // On error the event is fired first. The module waits once more only when retryOnFailure
        // is set, and there is no retry beyond that single extra wait.
        if (this.greetingsError) {
            fireEvent(greetingsWsError, this.errorMessage);
            if (this.retryOnFailure) {
                waitForNotify();
            }
        }
    }

    @Override
    public final void completeModule() {
        if (Logger.isDebugEnabled()) {
            String str = TAG;
        }
        // Must be the same listener instance that initModule passed to submitRequest.
        this.syncService.cancelRequest(this.syncListener);
    }

    public final ResultHolder getStatus() {
        // Reflects only the latest callback, so a GET_GREETINGS_ERROR arriving after a success
        // turns the status back to ERROR.
        if (this.greetingsSynced) {
            return new ResultHolder(ResultCode.OK);
        }
        return new ResultHolder(ResultCode.ERROR);
    }

    public final GreetingListSource getGreetings() {
        return this.greetings;
    }
}
