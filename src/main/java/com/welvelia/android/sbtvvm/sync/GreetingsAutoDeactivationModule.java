package com.welvelia.android.sbtvvm.sync;

import android.content.Context;

import com.welvelia.android.applicationmanager.core.BaseModule;
import com.welvelia.android.applicationmanager.core.ModuleException;
import com.welvelia.android.applicationmanager.core.ModuleType;
import com.welvelia.android.applicationmanager.core.ResultCode;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.vvm.data.cache.VoicemailDataManager;
import com.welvelia.vvm.data.db.DatabaseException;
import com.welvelia.vvm.data.model.CallListener;
import com.welvelia.vvm.data.model.GreetingCategory;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.download.Logger;

import java.util.Iterator;
import java.util.Timer;
import java.util.Vector;

/**
 * Cette classe assure la desactivation des annonces. Si celles ci sont actives uniquement pour
 * une durée et que celle ci est atteinte, alors l'annonce est desactivee.
 */
public class GreetingsAutoDeactivationModule extends BaseModule {

    static final String TAG = "[VVM " + GreetingsAutoDeactivationModule.class.getSimpleName() + "]";

    boolean completed = false;

    boolean withError = false;

    /**
     * String ids of greetings whose deactivation was requested and has no result yet. The listener
     * removes each id on success or on failure, and the module ends when the vector is empty.
     */
    Vector pendingIds = new Vector();

    // ------------------------------------------------
    // Internal properties
    // ------------------------------------------------

    protected Context context;

    private VoicemailDataManager greetingsManager;

    private CallListener greetingsListener;

    private Timer timer;

    // ------------------------------------------------
    // Constructor
    // ------------------------------------------------

    public GreetingsAutoDeactivationModule(Context mContext) {
        super(ModuleType.APPLICATION_MODULE, 1, mContext.getString(R.string.module_title_greetings_automatic_desactivation));
        context = mContext;
    }

    // ------------------------------------------------
    // Methods : abstract Method definitions
    // ------------------------------------------------

    @Override
    public final boolean checkPrecondition() throws ModuleException {
        if (Logger.isDebugEnabled()) {
        }
        // Check required modules pre-condition
        VvmInitModule initModule = (VvmInitModule)super.getManager().getModule(VvmInitModule.class); 

        // The module runs only once VvmInitModule reports OK. Otherwise completed stays false and
        // the check fails.
        if (initModule.getStatus().getResult() == ResultCode.OK) {
            return true;
        }
        completed = false;
        return false;
    }

    @Override
    public final void initModule() {
        if (Logger.isDebugEnabled()) {
        }

        // Retrieve greetings data manager.
        greetingsManager = VoicemailDataManager.getInstance(context);

        // Register listener to greeting manager
        greetingsListener = new GreetingsEventListener(this);
        // Registered here so that the results of the requests sent by runAction reach pendingIds
        // through the listener.
        greetingsManager.submitRequest(greetingsListener);
    }

    @Override
    public final void runAction() {
        if (Logger.isDebugEnabled()) {
        }

        withError = false;
        Vector greetings = new Vector();
        // read the database to find an active greeting to desactivate
            try {
                for (GreetingMedia media : greetingsManager.getGreetingStore().getGreetings()) {
                    // Only PLANNING greetings that are still active and whose planning end time,
                    // in epoch milliseconds, is already past.
                    if (media.getCategory().equals(GreetingCategory.PLANNING) && media.isActive() && (media.getPlanning().getEndDate() < System.currentTimeMillis())) {
                        // if the greeting has an end
                        if (Logger.isDebugEnabled()) {
                            String message = "Automatic desactivation of : " + media.getId();
                        }
                        // The local object is marked inactive before the profile request is sent
                        // for it.
                        media.setActive(false);
                        greetings.add(media);
                    }
                }
            } catch (DatabaseException e) {
                // A DatabaseException stops the scan, but the greetings collected before it are
                // still deactivated.
                if (Logger.isErrorEnabled()) {
                    String message = "Exception " + e;
                }
            }

        if (Logger.isInfoEnabled()) {
            String message = "has greetings to desactivate " + greetings.size();
        }

        // If we have anything to desactivate
        if (greetings.size() > 0) {
            // Deactivate greetings whose planning is over
            Iterator it = greetings.iterator();
            while (it.hasNext()) {
                GreetingMedia media = (GreetingMedia)it.next();
                // The id is added before the request, so a result that comes back at once still
                // finds its id pending.
                pendingIds.add(media.getId().getValue());
                // We notify the SFRVVMMain activity
                if ((context instanceof SFRVVMMain) && (((SFRVVMMain)context).mListener != null)) {
                    ((SFRVVMMain)context).mListener.addPendingId(media.getId().getValue());
                }
                greetingsManager.getProfile().saveGreetingWithFlag(media, false);
            }

            // Starting the timer
            if (timer == null) {
                timer = new Timer(GreetingsAutoDeactivationModule.class.getSimpleName() + "_" + System.currentTimeMillis());
            }
            // One-shot fallback after 10000 ms (10 s). If ids are still pending, it wakes
            // runAction with completed false.
            timer.schedule(new DeactivationRetryTask(this), 10000L);

            // Suspend method until listener event is launched
            waitForNotify();
        } else {
            // Nothing to desactivate, end of synchronisation for this module
            completed = true;
            // completed is set before notifying, so the waiter reads the final state.
            notifyWaiters();
        }
    }

    @Override
    public final void completeModule() {
        if (Logger.isDebugEnabled()) {
        }
        // Remove listener to local manager
        greetingsManager.cancelRequest(greetingsListener);

        // Stop existing task
        if (timer != null) {
            // A cancelled java.util.Timer cannot schedule again. Clearing the field makes the next
            // runAction create a new one.
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
}
