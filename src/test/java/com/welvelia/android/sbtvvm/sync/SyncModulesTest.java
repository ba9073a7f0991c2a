/*
 * Runs the app's own start through AppHost against local VVM and MMS servers and checks what its
 * sync modules fetch and push. Each test registers an Events listener with the data manager
 * through listen and prepares state on the server or in the local store. It then launches to the
 * inbox, waits for the manager's callbacks one after another, and reads the server's records
 * through describe and profileValue. After the activity is destroyed, listen is called again
 * before the next launch, so the waits only see events that come after it. Cleanup is left to
 * AppHost's tearDown.
 */
package com.welvelia.android.sbtvvm.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welvelia.android.applicationmanager.activity.JdkXmlShadow;
import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.android.sbtvvm.activity.AppHost;
import com.welvelia.vvm.calls.VvmTestSupport;
import com.welvelia.vvm.data.cache.VoicemailDataManager;
import com.welvelia.vvm.data.model.Call;
import com.welvelia.vvm.data.model.CallId;
import com.welvelia.vvm.data.model.CallLists;
import com.welvelia.vvm.data.model.GreetingListSource;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.LineConfiguration;
import com.welvelia.vvm.data.model.PlanningPeriod;
import com.welvelia.vvm.data.model.ResultCode;
import com.welvelia.vvm.data.model.SyncAction;
import com.welvelia.vvm.data.model.SyncStatus;
import com.welvelia.vvm.data.model.VoicemailSettings;
import com.welvelia.vvm.download.DownloadEvent;
import com.welvelia.vvm.download.DownloadStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The application's sync modules, each run by the startup chain of the program's start against the
 * stand-ins; what each does is read from the data manager's events and the server's state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VVMApplication.class, shadows = JdkXmlShadow.class)
public class SyncModulesTest {
    /**
     * The mobile line's number; the first-launch test checks the fetched configuration's mobile
     * line against it.
     */
    private static final String LINE = "0612345678";
    private static final long DAY = 86400000L;

    /**
     * Drives the activity's lifecycle, page changes and polling waits; AppHost.setUp runs before
     * each test and tearDown after it.
     */
    private final AppHost host = new AppHost();
    private VoicemailDataManager manager;
    private VvmTestSupport.Events events;

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
        listen();
    }

    @After
    public void tearDown() {
        host.tearDown();
    }

    /** Records the events of the data manager that the app uses. */
    private void listen() {
        // getInstance is called on every listen, so after a relaunch the listener goes to
        // whichever manager is current then.
        manager = VoicemailDataManager.getInstance(RuntimeEnvironment.getApplication());
        events = new VvmTestSupport.Events();
        manager.submitRequest(events.listener);
    }

    /** Starts the app and answers the first launch's notification message when it shows. */
    private void launchToInbox() throws InterruptedException {
        host.launch(null);
        host.toPage("/vvm/inbox");
    }

    /**
     * Looks up the greeting labelled Congés, null until the greetings are stored. A store error is
     * rethrown as AssertionError, so it fails the test even inside a wait condition.
     */
    private GreetingMedia holidays() {
        try {
            for (GreetingMedia g : manager.getGreetingStore().getGreetings()) {
                if (g.getLabel().equals("Congés")) {
                    return g;
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return null;
    }

    @Test
    public void firstLaunchFetchesTheLineMessagesGreetingsSoundsAndProfile() throws Exception {
        // The line's SMS notification icon was left on
        manager.getProfile().refresh();
        // Waiting for the configuration first means the line is known before getProfile asks for
        // this line's settings.
        events.await("onConfigUpdated", null);
        manager.getProfile().getProfile(LINE);
        // onLineChanged carries the line's VoicemailSettings as its first argument.
        VoicemailSettings settings = (VoicemailSettings) events.await("onLineChanged", null)[0];
        settings.setSMSIconNotifActive(true);
        manager.getProfile().setProfile(settings);
        events.await("onSuccess", ResultCode.SET_PROFILE_OK);
        // The server now holds the icon as on, so a later false can only come from the launch.
        assertEquals("true", AppHost.vvm.profileValue("smsIconNotificationState"));

        launchToInbox();

        // Each launch event is awaited in turn: configuration, then calls, greetings, a greeting
        // sound download and the profile.
        LineConfiguration line = (LineConfiguration) events.await("onConfigUpdated", null)[0];
        assertEquals(LINE, line.findMobileLine().getPhoneNumber());
        // 3 new calls and 4 example greetings are what the server holds for this line.
        assertEquals(3, ((CallLists) events.await("onCallsUpdated", null)[0]).getAddedCalls().length);
        assertEquals(4, ((GreetingListSource) events.await("onStatusChanged", null)[0]).getExampleGreetings().length);
        // awaitMatching skips onServiceResult events until one carries a greeting whose download
        // is COMPLETE; that greeting's id names the server sound the app must hold.
        GreetingMedia sound = (GreetingMedia) events.awaitMatching("onServiceResult",
                args -> args[1] instanceof GreetingMedia && ((DownloadEvent) args[0]).getStatus() == DownloadStatus.COMPLETE)[1];
        assertNotNull(AppHost.vvm.sound(sound.getId().getValue()));
        assertTrue(((VoicemailSettings) events.await("onLineChanged", null)[0]).isMissedCallActive());
        // no message waiting on the line: the notification module switches the SMS icon off
        host.await("the SMS icon off", () -> "false".equals(AppHost.vvm.profileValue("smsIconNotificationState")));
    }

    @Test
    public void laterLaunchReplaysPendingDeletesAndSwitchesOffAnExpiredPlannedGreeting() throws Exception {
        launchToInbox();
        // The first launch fills the local store; destroying the activity lets the next launch run
        // as a later one.
        host.controller.pause().stop().destroy();

        // The user deleted a message while the server could not be reached
        listen();
        manager.getProfile().setEnabled(true);
        // The test polls until msg101 is stored locally before editing it.
        host.await("the messages stored", () -> manager.getGreetingStore().getCall(new CallId("msg101")) != null);
        Call deleted = manager.getGreetingStore().getCall(new CallId("msg101"));
        // The DELETE mark is only in the local store, so the server still holds msg101 as if the
        // delete had not been sent.
        deleted.getPendingState().setAction(SyncAction.DELETE);
        manager.getGreetingStore().updateCall(deleted);
        // and a greeting planned for a period that is now over is still on
        manager.getProfile().setArchived(true);
        host.await("the greetings stored", () -> holidays() != null);
        GreetingMedia holidays = holidays();
        PlanningPeriod planning = holidays.getPlanning();
        planning.setStartDate(System.currentTimeMillis() - 10 * DAY);
        // The end, 3 days before now, comes after the start, 10 days before, so the period is
        // valid and already over.
        planning.setEndDate(System.currentTimeMillis() - 3 * DAY);
        holidays.setActive(true);
        holidays.setState(new SyncStatus(SyncAction.UPDATE));
        // Saved as UPDATE and confirmed by UPDATE_GREETING_OK, so the server shows the expired
        // greeting still on.
        manager.getProfile().saveGreetingWithFlag(holidays, false);
        events.await("onSuccess", ResultCode.UPDATE_GREETING_OK);
        assertTrue(AppHost.vvm.describe("Congés").contains("active=true"));

        // A fresh listener before the relaunch, so the waits below only see the second launch's
        // events.
        listen();
        launchToInbox();
        // onCallIdsMoved marks the replay of the pending delete, after which the server no longer
        // knows msg101.
        events.await("onCallIdsMoved", null);
        assertNull(AppHost.vvm.describe("msg101"));
        // This UPDATE_GREETING_OK comes from the relaunch switching off the expired greeting,
        // while Famille stays on.
        events.await("onSuccess", ResultCode.UPDATE_GREETING_OK);
        assertTrue(AppHost.vvm.describe("Congés").contains("active=false"));
        assertTrue(AppHost.vvm.describe("Famille").contains("active=true"));
    }
}
