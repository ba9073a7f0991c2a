package com.welvelia.android.applicationmanager.activity;

import static com.welvelia.android.applicationmanager.activity.ChainHarness.ags;
import static com.welvelia.android.applicationmanager.activity.ChainHarness.answers;
import static com.welvelia.android.applicationmanager.activity.ChainHarness.await;
import static com.welvelia.android.applicationmanager.activity.ChainHarness.idleFor;
import static com.welvelia.android.applicationmanager.activity.ChainHarness.initApp;
import static com.welvelia.android.applicationmanager.activity.ChainHarness.probes;
import static com.welvelia.android.applicationmanager.activity.ChainHarness.saw;
import static com.welvelia.android.applicationmanager.activity.ChainHarness.seen;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.welvelia.android.applicationmanager.activity.ChainHarness.ChainActivity;
import com.welvelia.android.applicationmanager.activity.ChainHarness.TestApp;
import com.welvelia.android.applicationmanager.config.ContactInfo;
import com.welvelia.android.applicationmanager.modules.AgsFetchModule;
import com.welvelia.android.applicationmanager.modules.NetworkCheckModule;
import com.welvelia.android.applicationmanager.modules.PlaneModeModule;
import com.welvelia.android.applicationmanager.modules.TimeCheckModule;
import com.welvelia.android.applicationmanager.modules.VersionCompatibilityModule;
import com.welvelia.android.applicationmanager.storage.AppPreferences;
import com.welvelia.android.applicationmanager.storage.SessionStore;
import com.welvelia.android.applicationmanager.storage.StatsStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.InitAppServer;

/**
 * The startup chain as the launcher activity runs it, against the stand-ins: its order and end,
 * each failing check reaching its callback and the answer resuming or stopping the chain, first
 * and later launches, the session records and the stored credentials.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, shadows = JdkXmlShadow.class)
public class StartupChainTest {

    private ActivityController<ChainActivity> controller;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ChainHarness.setUp();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ChainHarness.tearDown();
    }

    private ChainActivity launch() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(ChainActivity.class).setup();
        return controller.get();
    }

    /** Waits until the chain has ended: its thread returns once every listener had the end event. */
    private static void awaitEnd(ChainActivity activity) throws InterruptedException {
        await("the end of the chain", () -> !activity.getTaskRunner().isAlive());
        await("the UI", () -> saw("prepareUi"));
    }

    private static List<String> steps() {
        List<String> steps = new ArrayList<String>();
        for (String s : seen()) {
            if (s.startsWith("progress:")) {
                steps.add(s.substring("progress:".length()));
            }
        }
        return steps;
    }

    private static int indexOf(String prefix) {
        List<String> all = seen();
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void chainRunsEveryCheckInOrderAndEnds() throws Exception {
        initApp.messagesUrl = initApp.feedUrl();
        initApp.messages.add(new InitAppServer.Message("Nouveauté", "La messagerie évolue", "http://127.0.0.1/news"));
        ChainActivity activity = launch();
        awaitEnd(activity);

        assertEquals(Arrays.asList("Initialisation ...", "InitialCheckModule", "InitialCheckModule2", "PlaneModeModule",
                "WifiModule", "RoamingModule", "SimCardModule", "ConvergentNetworkModule", "NetworkCheckModule",
                "VersionCompatibilityModule", "AppListModule", "CompatibilityVersionModule", "TimeCheckModule",
                "AgsFetchModule", "AppModule", "FinalCheckModule", "..."), steps());
        assertEquals("onAppMgrASyncOperationsCompleted", seen().get(indexOf("progress:...") + 1));
        assertTrue(saw("onAppMgrStart[true]"));
        assertTrue(saw("onServicesStarted[true, true]"));
        assertTrue(seen().toString().contains("vvm.refresh=30"));
        assertTrue(saw("onModuleCompleted[AppModule]"));
        assertTrue(activity.getAppManager().isDone());
        // the application list is kept, and the messages feed was fetched and read
        assertTrue(seen().toString(), context.getSharedPreferences("com.welvelia.android.applicationmanager.applicationdatatask", 0)
                .contains("com.welvelia.android.other"));
        List messages = activity.helper.getConfig().dependencies;
        assertEquals("Nouveauté", ((ContactInfo) messages.get(messages.size() - 1)).name);
        assertFalse(AppPreferences.isBlocked(context));
    }

    @Test
    public void planeModeHoldsTheChainUntilAnswered() throws Exception {
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        ChainActivity activity = launch();
        await("the plane mode dialog", () -> saw("showPlaneModeBlockingDialog[true]"));
        idleFor(1500);
        assertFalse(steps().contains("WifiModule"));

        activity.getTaskRunner().sendEvent(PlaneModeModule.PLANE_MODE_IGNORED_EVENT);
        awaitEnd(activity);
        assertTrue(steps().contains("WifiModule"));
    }

    @Test
    public void noNetworkStopsTheChainOnTheBearerCheck() throws Exception {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launch();
        await("the bearer dialog", () -> saw("showBearedDialog[true]"));
        idleFor(1500);
        assertFalse(steps().contains("NetworkCheckModule"));
        assertFalse(saw("prepareUi"));
    }

    @Test
    public void failingProbesAreReportedAndTheAnswerResumes() throws Exception {
        probes.reachable = false;
        answers.put("showProbesCheckError", NetworkCheckModule.probesKoDontCareEvent);
        awaitEnd(launch());
        assertTrue(indexOf("showProbesCheckError[true, false]") < indexOf("progress:VersionCompatibilityModule"));
        assertTrue(probes.hits.get() >= 2);
    }

    @Test
    public void blacklistedDeviceEndsTheChainAndTheActivity() throws Exception {
        initApp.deviceStatus = "NOT_COMPATIBLE";
        initApp.deviceMessage = "Terminal non compatible";
        answers.put("showInitAppDeviceInBlackListDialog", VersionCompatibilityModule.dialogBlackListedNegative);
        ChainActivity activity = launch();
        await("the activity to finish", () -> activity.isFinishing());
        assertTrue(saw("showInitAppDeviceInBlackListDialog[true, Terminal non compatible]"));
        assertTrue(AppPreferences.isBlocked(context));
        idleFor(500);
        assertFalse(steps().contains("AppListModule"));
    }

    @Test
    public void mandatoryUpgradeOpensTheUpdateAndStops() throws Exception {
        initApp.latestVersion = "2.0";
        initApp.upgradeMandatory = true;
        initApp.upgradeMessage = "Mise à jour obligatoire";
        initApp.updateUrl = "http://127.0.0.1/update/vvm-2.0.apk";
        answers.put("showInitAppNewVersionMandatoryDialog", VersionCompatibilityModule.dialogUpgradeMandatoryPositive);
        ChainActivity activity = launch();
        await("the activity to finish", () -> activity.isFinishing());
        assertTrue(saw("showInitAppNewVersionMandatoryDialog[true, Mise à jour obligatoire]"));
        Intent update = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("http://127.0.0.1/update/vvm-2.0.apk", update.getDataString());
        assertTrue(AppPreferences.isBlocked(context));
        assertFalse(steps().contains("AppListModule"));
    }

    @Test
    public void declinedOptionalUpgradeResumesTheChain() throws Exception {
        initApp.latestVersion = "1.1";
        initApp.upgradeMessage = "Nouvelle version disponible";
        answers.put("showInitAppNewVersionOptionalDialog", VersionCompatibilityModule.dialogUpgradeOptionalNegative);
        awaitEnd(launch());
        assertTrue(saw("showInitAppNewVersionOptionalDialog[true, Nouvelle version disponible]"));
        assertFalse(AppPreferences.isBlocked(context));
    }

    @Test
    public void clockOffIsReportedAndTheAnswerResumes() throws Exception {
        initApp.clockOffsetSeconds = 3600;
        answers.put("onIncidentBadTime", TimeCheckModule.badTimeDontCareEvent);
        awaitEnd(launch());
        assertTrue(indexOf("onIncidentBadTime") < indexOf("progress:AgsFetchModule"));
        long delta = AppPreferences.getTimestampDelta(context);
        assertTrue("delta " + delta, Math.abs(delta + 3600) <= 2);
    }

    @Test
    public void agsFaultIsReportedAndTheAnswerResumes() throws Exception {
        ags.faults.put(ChainHarness.SERVICE_ID, 101);
        answers.put("onAGSTokenGetError", AgsFetchModule.FETCH_ERROR_CONTINUE);
        awaitEnd(launch());
        assertTrue(indexOf("onAGSTokenGetError[true, 101]") < indexOf("progress:AppModule"));
        assertNull(AppPreferences.getCredentials(context));
    }

    @Test
    public void laterLaunchIsNotAFirstLaunchAndReusesTheCredentials() throws Exception {
        awaitEnd(launch());
        assertArrayEquals(new String[] {"user208", "s3cret"}, AppPreferences.getCredentials(context));
        // the secure store keeps neither the login nor the password readable
        for (Object value : context.getSharedPreferences("com.welvelia.android.applicationmanager", 0).getAll().values()) {
            assertFalse(String.valueOf(value).contains("user208") || String.valueOf(value).contains("s3cret"));
        }
        ChainHarness.seen.clear();

        awaitEnd(launch());
        assertTrue(saw("onAppMgrStart[false]"));
        assertTrue(saw("onAppMgrAsyncStop"));
        assertTrue(saw("onServicesStarted[true, false]"));
        assertEquals(1, ags.calls);
    }

    @Test
    public void sessionRecordsReachTheServerOnTheNextLaunch() throws Exception {
        awaitEnd(launch());
        assertFalse(SessionStore.getSessions(context).isEmpty());
        ChainHarness.seen.clear();

        awaitEnd(launch());
        String second = initApp.requests.get(1);
        assertTrue(second, second.contains("<session ts=") && second.contains("trigger=\"manual\""));
        assertTrue(second, second.contains("type=\"app_mgr\" label=\"app_mgr_exit_status\" detail=\"END_OK\""));
        assertTrue(second, second.contains("type=\"lifecycle\" label=\"terminate\""));
        assertFalse(initApp.requests.get(0).contains("<session"));
    }

    @Test
    public void versionChangeWipesTheStoredRecords() throws Exception {
        AppPreferences.saveLastUsedVersion(context, "0.9");
        StatsStore.addStat(context, "old_stat", "1");
        awaitEnd(launch());
        assertTrue(saw("onNewVersion[0.9, 1.0]"));
        assertFalse(initApp.requests.get(0).contains("old_stat"));
        assertTrue(StatsStore.getEntries(context).isEmpty());
    }
}
