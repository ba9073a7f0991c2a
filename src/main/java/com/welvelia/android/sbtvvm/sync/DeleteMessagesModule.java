/*
 * Applies the pending trash, restore and delete actions recorded on stored calls as one
 * application module, once the VVM init module has reported OK. initModule registers a
 * DeleteMessagesListener with the shared VoicemailDataManager. runAction groups calls by pending
 * action, submits each non-empty group to the profile and blocks in waitForNotify until the
 * listener wakes it. completeModule unregisters that listener. The module and listener share the
 * done flag and the wait/notify pair, so initModule has to run before runAction.
 */
package com.welvelia.android.sbtvvm.sync;

import android.content.Context;

import com.welvelia.android.applicationmanager.core.BaseModule;
import com.welvelia.android.applicationmanager.core.ModuleException;
import com.welvelia.android.applicationmanager.core.ModuleType;
import com.welvelia.android.applicationmanager.core.ResultCode;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.vvm.data.cache.VoicemailDataManager;
import com.welvelia.vvm.data.db.DatabaseException;
import com.welvelia.vvm.data.model.Call;
import com.welvelia.vvm.data.model.CallListener;
import com.welvelia.vvm.data.model.SyncAction;
import com.welvelia.vvm.download.Logger;

import java.util.ArrayList;
import java.util.List;

public class DeleteMessagesModule extends BaseModule {

    /**
     * Tag for logging purpose
     */
    static final String logTag = "[VVM " + DeleteMessagesModule.class.getSimpleName() + "]";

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
     * Operation completed flag
     */
    boolean done = false;

    /**
     * Class constructor
     *
     * @param context application context
     */
    public DeleteMessagesModule(final Context context) {
        super(ModuleType.APPLICATION_MODULE, 1, context.getString(R.string.module_title_messages_to_delete));
        this.context = context;
    }

    @Override
    public final boolean checkPrecondition() {
        if (Logger.isDebugEnabled()) {
        }

        boolean result;

        // A ModuleException from getModule and a NoClassDefFoundError are both turned into a
        // failed precondition instead of propagating.
        try {
            VvmInitModule vvmInitModule = (VvmInitModule) super.getManager().getModule(VvmInitModule.class);
            result = vvmInitModule.getStatus().getResult() == ResultCode.OK;

            // Clears done when init did not succeed, so a result left from an earlier run is not
            // kept.
            if (!result) {
                done = false;
            }
        } catch (ModuleException e) {
            if (Logger.isErrorEnabled()) {
                e.getClass().getSimpleName();
            }
            result = false;
        } catch (NoClassDefFoundError e) {
            if (Logger.isErrorEnabled()) {
                e.getClass().getSimpleName();
            }
            result = false;
        }

        return result;
    }

    @Override
    public final void initModule() {
        if (Logger.isDebugEnabled()) {
        }

        // Registering the listener here, before runAction sends any request, is what lets its
        // callbacks wake the waits in runAction.
        dataService = VoicemailDataManager.getInstance(context);
        listener = new DeleteMessagesListener(this);
        dataService.submitRequest(listener);
    }

    @Override
    public final void runAction() {
        if (Logger.isDebugEnabled()) {
        }

        // Synchronize call lists
        try {
            // Each call's pending action picks its group; actions other than DELETE, RESTORE and
            // TRASH are skipped, and an empty store leaves all three lists empty.
            final Call[] calls = dataService.getGreetingStore().getCalls();
            final List<Call> toDeleteCalls = new ArrayList<Call>();
            final List<Call> toTrashCalls = new ArrayList<Call>();
            final List<Call> toUndeleteCalls = new ArrayList<Call>();

            SyncAction action;
            for (Call call : calls) {
                action = call.getPendingState().getAction();
                switch (action) {
                    case DELETE:
                        toDeleteCalls.add(call);
                        break;
                    case RESTORE:
                        toUndeleteCalls.add(call);
                        break;
                    case TRASH:
                        toTrashCalls.add(call);
                        break;
                }
            }

            if (Logger.isInfoEnabled()) {
                final String trashCount = "calls to move to trash " + toTrashCalls.size();
            }
            // Groups run in the fixed order trash, restore, delete, each request waited on before
            // the next. With 2 calls to trash, 0 to restore and 1 to delete, removeGreetings gets
            // 2 calls, restore is skipped, then deleteGreetings gets 1.
            if (toTrashCalls.size() > 0) {
                dataService.getProfile().removeGreetings(toTrashCalls.toArray(new Call[toTrashCalls.size()]));

                // Waiting for action finished
                waitForNotify();
            }

            if (Logger.isInfoEnabled()) {
                final String restoreCount = "calls to restore " + toUndeleteCalls.size();
            }
            if (toUndeleteCalls.size() > 0) {
                dataService.getProfile().restoreGreetings(toUndeleteCalls.toArray(new Call[toUndeleteCalls.size()]));

                // Waiting for action finished
                waitForNotify();
            }

            if (Logger.isInfoEnabled()) {
                final String deleteCount = "calls to delete " + toDeleteCalls.size();
            }
            if (toDeleteCalls.size() > 0) {
                dataService.getProfile().deleteGreetings(toDeleteCalls.toArray(new Call[toDeleteCalls.size()]));

                // Waiting for action finished
                waitForNotify();
            } else {
                // Nothing to do we stop module
                done = true;
                notifyWaiters();
            }
        } catch (DatabaseException dbException) {
            // Nothing to do we stop module
            if (Logger.isErrorEnabled()) {
                dbException.getMessage();
            }
            notifyWaiters();
        }
    }

    @Override
    public final void completeModule() {
        if (Logger.isDebugEnabled()) {
        }

        // Unregisters the listener created in initModule so later data-service callbacks no longer
        // reach this module.
        dataService.cancelRequest(listener);
    }
}
