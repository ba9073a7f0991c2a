/*
 * Application-manager module that synchronises voicemail messages, following the same lifecycle as
 * the greetings module. initModule registers a MessageSyncListener built around this module with
 * the shared VoicemailDataManager, and checkPrecondition requires VvmInitModule to be OK.
 * runAction enables the profile and waits, and completeModule unregisters the listener. The
 * package-private messagesSynced, messagesError and errorMessage fields are left for that listener
 * to fill in. A failure fires messagesWsError and may add one more wait.
 */
package com.welvelia.android.sbtvvm.sync;

import android.content.Context;

import com.welvelia.android.applicationmanager.core.BaseModule;
import com.welvelia.android.applicationmanager.core.ModuleException;
import com.welvelia.android.applicationmanager.core.ModuleName;
import com.welvelia.android.applicationmanager.core.ModuleType;
import com.welvelia.android.applicationmanager.core.ResultCode;
import com.welvelia.android.applicationmanager.modules.InitialCheckModule;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.cache.VoicemailDataManager;
import com.welvelia.vvm.data.model.CallListener;

public class MessagesSyncModule extends BaseModule {
    /**
     * Event fired with errorMessage when the messages request reports an error.
     */
    public static final ModuleName messagesWsError = new ModuleName("VVM_GET_MESSAGES_WS_ERROR");
    protected Context context;
    String errorMessage;
    boolean messagesError = false;
    boolean messagesSynced = false;
    /**
     * Controls whether runAction waits a second time after an error. It is recomputed on every
     * checkPrecondition that passes.
     */
    private boolean retryOnFailure = true;
    private CallListener syncListener;
    static final String TAG = ("[VVM " + MessagesSyncModule.class.getSimpleName() + "]");
    private VoicemailDataManager syncService;

    public MessagesSyncModule(Context context) {
        super(ModuleType.APPLICATION_MODULE, 1, context.getString(R.string.module_title_messages_synchronization));
        this.context = context;
    }

    @Override
    public final void initModule() {
        if (Logger.isDebugEnabled()) {
            String str = TAG;
        }
        this.syncService = VoicemailDataManager.getInstance(this.context);
        this.syncListener = new MessageSyncListener(this);
        this.syncService.submitRequest(this.syncListener);
    }

    @Override
    public final boolean checkPrecondition() throws ModuleException {
        if (Logger.isDebugEnabled()) {
            String str = TAG;
        }
        // If VvmInitModule is not OK, messagesSynced is cleared and the module does not run.
        // Otherwise retryOnFailure is the first-launch flag when the initial check is OK, and
        // false otherwise.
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
        this.messagesSynced = false;
        return false;
    }

    @Override
    public final void runAction() {
        if (Logger.isDebugEnabled()) {
            String str = TAG;
        }
        this.syncService.getProfile().setEnabled(true);
        waitForNotify();
        // The event carries errorMessage. When retryOnFailure is false the action ends right after
        // the event, with no second wait.
        if (this.messagesError) {
            fireEvent(messagesWsError, this.errorMessage);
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
        // Cancels the same listener instance that initModule submitted.
        this.syncService.cancelRequest(this.syncListener);
    }
}
