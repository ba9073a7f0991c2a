/*
 * Checks that GreetingsAutoDeactivationModule switches off only a PLANNING greeting that is active
 * and whose planned end has passed. setUp starts a local SOAP server and gives the test a fresh
 * VoicemailDataManager. It also registers an Events listener whose awaited callbacks pace each
 * step, and tearDown releases the manager before stopping the server. The test plans three stored
 * greetings through plan and pushes only the expired one to the server. It then runs the module's
 * init, action and complete steps in that order and reads each greeting's state back from the
 * server.
 */
package com.welvelia.android.sbtvvm.sync;

import static org.junit.Assert.assertTrue;

import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.vvm.calls.VvmTestSupport;
import com.welvelia.vvm.data.cache.VoicemailDataManager;
import com.welvelia.vvm.data.model.GreetingCategory;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.PlanningPeriod;
import com.welvelia.vvm.data.model.ResultCode;
import com.welvelia.vvm.data.model.SyncAction;
import com.welvelia.vvm.data.model.SyncStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.VvmSoapService;

/** Auto-deactivation switches off only the active greetings planned for a period already over. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VVMApplication.class)
public class AutoDeactivationRuleTest {
    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000; plans are offsets from now, so an end of now −
     * 3 × DAY lies 259200000 ms in the past.
     */
    private static final long DAY = 86400000L;

    private VvmSoapService server;
    private VoicemailDataManager manager;
    /**
     * Collects the manager's callbacks so a step can block until a named one arrives; it is
     * registered in setUp before any request is made.
     */
    private VvmTestSupport.Events events;

    @Before
    public void setUp() throws Exception {
        server = VvmTestSupport.startStandIn();
        // a data manager left by an earlier test holds that test's store
        VoicemailDataManager.getInstance(RuntimeEnvironment.getApplication()).release();
        // Taken only after the release above, so this instance starts on a new store.
        manager = VoicemailDataManager.getInstance(RuntimeEnvironment.getApplication());
        events = new VvmTestSupport.Events();
        manager.submitRequest(events.listener);
    }

    @After
    public void tearDown() {
        manager.release();
        server.stop();
    }

    /**
     * Finds a greeting in the local store by exact label, the first match winning; returns null
     * when no label matches.
     */
    private GreetingMedia stored(String label) throws Exception {
        for (GreetingMedia g : manager.getGreetingStore().getGreetings()) {
            if (g.getLabel().equals(label)) {
                return g;
            }
        }
        return null;
    }

    /** Plans a stored greeting from ten days ago to the given end, switched on, on the server too when sent. */
    private void plan(String label, GreetingCategory category, long end, boolean send) throws Exception {
        // stored returns null for an unknown label, so a wrong label fails here with a
        // NullPointerException.
        GreetingMedia g = stored(label);
        PlanningPeriod planning = new PlanningPeriod();
        planning.setStartDate(System.currentTimeMillis() - 10 * DAY);
        planning.setEndDate(end);
        g.setPlanning(planning);
        g.setCategory(category);
        g.setActive(true);
        // Only a sent plan reaches the server: it is marked UPDATE, saved, and the test blocks
        // until UPDATE_GREETING_OK, so the server shows it active before the module runs.
        if (send) {
            g.setState(new SyncStatus(SyncAction.UPDATE));
            manager.getProfile().saveGreetingWithFlag(g, false);
            events.await("onSuccess", ResultCode.UPDATE_GREETING_OK);
        }
        // Resetting the state to NONE and writing the greeting back leaves every plan, sent or
        // not, in the local store as already synced, which is what the module reads.
        g.setState(new SyncStatus(SyncAction.NONE));
        manager.getGreetingStore().updateGreeting(g.getId().getValue(), g);
    }

    @Test
    public void onlyActiveGreetingsPlannedForAPeriodOverAreSwitchedOff() throws Exception {
        manager.getProfile().setArchived(true);
        // Waiting for onStatusChanged after the archive switch lets the greetings reach the store
        // before plan looks them up by label.
        events.await("onStatusChanged", null);
        long now = System.currentTimeMillis();
        // Three cases: an expired PLANNING greeting, sent; a PLANNING greeting ending in 5 days;
        // an expired CONTACTS greeting. Only the first may be switched off.
        plan("Congés", GreetingCategory.PLANNING, now - 3 * DAY, true);
        plan("Annonce principale", GreetingCategory.PLANNING, now + 5 * DAY, false);
        plan("Famille", GreetingCategory.CONTACTS, now - 3 * DAY, false);
        // Fixes the starting point, so a later active=false can only come from the module.
        assertTrue(server.describe("Congés").contains("active=true"));

        GreetingsAutoDeactivationModule module = new GreetingsAutoDeactivationModule(RuntimeEnvironment.getApplication());
        // init, action and complete run in this order, one after another on the test thread.
        module.initModule();
        module.runAction();
        module.completeModule();

        assertTrue(module.completed);
        // The other two must still read active=true: one has not ended, the other is not a
        // PLANNING greeting.
        assertTrue(server.describe("Congés").contains("active=false"));
        assertTrue(server.describe("Annonce principale").contains("active=true"));
        assertTrue(server.describe("Famille").contains("active=true"));
    }
}
