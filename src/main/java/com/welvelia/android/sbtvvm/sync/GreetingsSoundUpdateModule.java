/*
 * Fetches greeting sounds once the greetings sync has run. checkPrecondition takes the greeting
 * list from GreetingsSyncModule, and initModule registers a GreetingSoundListener with the data
 * manager. runAction requests the sound of each non-default example greeting whose file is missing
 * and of every default greeting, then blocks until results or a 30-second timeout end the wait.
 * completeModule removes the listener and stops the timer. pendingIds, withError and completed are
 * the state shared with the listener and the timeout task.
 */
package com.welvelia.android.sbtvvm.sync;

import android.content.Context;

import com.welvelia.android.applicationmanager.core.BaseModule;
import com.welvelia.android.applicationmanager.core.ModuleException;
import com.welvelia.android.applicationmanager.core.ModuleType;
import com.welvelia.android.applicationmanager.core.ResultCode;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.vvm.data.cache.NotAvailableMediaException;
import com.welvelia.vvm.data.cache.VoicemailDataManager;
import com.welvelia.vvm.data.model.CallListener;
import com.welvelia.vvm.data.model.GreetingListSource;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.GreetingType;
import com.welvelia.vvm.download.Logger;

import java.util.Iterator;
import java.util.Timer;
import java.util.Vector;

/**
 * Greetings sound update module.
 * 
 */
public class GreetingsSoundUpdateModule extends BaseModule {

    static final String TAG = "[VVM " + GreetingsSoundUpdateModule.class.getSimpleName() + "]";

    /**
     * Outcome of the round. It is true when nothing needs fetching, when the sync gave no list, or
     * when all pending sounds arrived without error. It is false on a failed precondition, a
     * timeout or an error.
     */
    boolean completed = false;

    /**
     * Ids of greetings whose sound was requested and whose result is still awaited. The timeout
     * task and sendResult test this list for emptiness.
     */
    Vector pendingIds = new Vector();

    /**
     * If this is true when pendingIds empties, sendResult reports the round as not completed.
     */
    boolean withError = false;

    /**
     * Greeting list taken from GreetingsSyncModule in checkPrecondition. runAction reads it, so
     * checkPrecondition must run first.
     */
    private GreetingListSource greetings;

    // ------------------------------------------------
    // Internal properties
    // ------------------------------------------------

    protected Context context;

    private VoicemailDataManager greetingsManager;

    private CallListener greetingsListener;

    /**
     * Created on first need and then reused. completeModule cancels it and clears the field, so
     * the next run builds a new timer.
     */
    private Timer timer;

    // ------------------------------------------------
    // Constructor
    // ------------------------------------------------

    /**
     * Init new instance.
     */
    public GreetingsSoundUpdateModule(Context mContext) {
        super(ModuleType.APPLICATION_MODULE, 1, mContext.getString(R.string.module_title_greetings_sound_update));
        context = mContext;
    }

    /**
     * Ends the module once every pending greeting has got its result.
     */
    void sendResult() {
        if (Logger.isDebugEnabled()) {
            String message = "sendResult:  finished? " + pendingIds.isEmpty();
        }
        // While any id is still pending this does nothing, so the wait continues until the last
        // result or the timeout.
        if (pendingIds.isEmpty()) {
            if (Logger.isDebugEnabled()) {
                String message = "sendResult mWithError " + withError;
            }
            // Example: three requests where withError was set by one result; the list empties
            // after the third, and completed ends false.
            if (withError) {
                completed = false;
            } else {
                completed = true;
            }
            notifyWaiters();
        }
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
        GreetingsSyncModule syncModule = (GreetingsSyncModule)super.getManager().getModule(GreetingsSyncModule.class);

        // Both the init module and the greetings sync module must have succeeded; otherwise
        // completed is false and false is returned.
        if ((initModule.getStatus().getResult() == ResultCode.OK) && (syncModule.getStatus().getResult() == ResultCode.OK)) {
            this.greetings = syncModule.getGreetings();
            // A successful sync that gave no list counts as done: completed is set true while
            // false is returned.
            if (greetings == null) {
                completed = true;
                return false;
            } else {
                return true;
            }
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
        greetingsListener = new GreetingSoundListener(this);
        greetingsManager.submitRequest(greetingsListener);
    }

    @Override
    public final void runAction() {
        if (Logger.isDebugEnabled()) {
        }

        // Local list of greetings to fetch. It shadows the field, which is why the field is read
        // through this.greetings.
        Vector greetings = new Vector();
        if (this.greetings != null) {
            int index = 0;

            // First we get the list of custom greetings whose sound is not downloaded
            GreetingMedia[] exampleGreetings = this.greetings.getExampleGreetings();
            for (index = 0; index < exampleGreetings.length; index++) {
                // We skip the default greetings
                if (exampleGreetings[index].getType() != GreetingType.DEFAULT) {
                    // getFile serves only as a probe. A NotAvailableMediaException means the sound
                    // is missing, and only then is the greeting queued; a greeting whose file is
                    // present is skipped.
                    try {
                        // Throws when the sound file is not available
                        exampleGreetings[index].getFile();
                    } catch (NotAvailableMediaException e1) {
                        if (Logger.isVerboseEnabled()) {
                            String message = "Not available greeting sound for : " + exampleGreetings[index];
                        }
                        greetings.add(exampleGreetings[index]);
                    }
                }
            }

            // Then we get all list of the default greeting
            GreetingMedia[] defaultGreetings = this.greetings.getDefaultGreetings();
            // Every default greeting is queued whether or not its sound is present, so each run
            // requests them all again.
            for (index = 0; index < defaultGreetings.length; index++) {
                // We get the default greetings
                if (Logger.isVerboseEnabled()) {
                    String message = "Get the new greeting sound for : " + defaultGreetings[index];
                }
                greetings.add(defaultGreetings[index]);
            }
        }

        if (Logger.isInfoEnabled()) {
            String message = "has greetings sound to update " + greetings.size();
        }

        // If we have anything to update the sound
        if (greetings.size() > 0) {
            // Request the sound of each greeting
            Iterator it = greetings.iterator();
            while (it.hasNext()) {
                GreetingMedia media = (GreetingMedia)it.next();
                // The id is recorded before the request, so a result delivered during the call
                // already finds it in pendingIds.
                pendingIds.add(media.getId().getValue());
                greetingsManager.getProfile().getGreetingSound(media);
            }

            // Starting the timer
            if (timer == null) {
                timer = new Timer(GreetingsAutoDeactivationModule.class.getSimpleName() + "_" + System.currentTimeMillis());
            }
            // After 30000 ms the task ends the wait as not completed if ids are still pending; if
            // all results came in first, it does nothing.
            timer.schedule(new SoundUpdateRetryTask(this), 30000L);

            // Suspend method until listener event is launched
            waitForNotify();
        } else {
            // Nothing to update, end of synchronization for this module
            completed = true;
            // With no sound to fetch, the round ends at once as completed and runAction does not
            // wait.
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
            // cancel stops any scheduled task and purge removes cancelled tasks from the queue.
            // Clearing the field lets runAction create a new timer, since a cancelled Timer cannot
            // schedule again.
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
}
