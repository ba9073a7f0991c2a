package com.welvelia.android.applicationmanager.modules;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welvelia.android.applicationmanager.ApplicationInitializer;
import com.welvelia.android.applicationmanager.activity.ChainHarness;
import com.welvelia.android.applicationmanager.activity.ChainHarness.TestApp;
import com.welvelia.android.applicationmanager.core.AppManagerListener;
import com.welvelia.android.applicationmanager.core.ApplicationInfo;
import com.welvelia.android.applicationmanager.core.ApplicationManager;
import com.welvelia.android.applicationmanager.core.InitAppVersion;
import com.welvelia.android.applicationmanager.core.ModuleEventRelay;
import com.welvelia.android.applicationmanager.core.WizardMode;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.InitAppServer;

/**
 * The rules of the remote configuration checks: the verdict each answer of the server leads to,
 * the tolerance of the clock check and the launch that shows the NPS poll.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class VersionCheckRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<String>();
    private InitAppServer server;

    @Before
    public void setUp() throws Exception {
        ChainHarness.setUp();
        server = ChainHarness.initApp;
        server.apps.clear();
    }

    @After
    public void tearDown() {
        ChainHarness.tearDown();
    }

    private synchronized List<String> calls() {
        return new ArrayList<String>(calls);
    }

    /** Runs the initial check, the version check, the NPS slot and the clock check; returns the calls once one of until shows. */
    private List<String> run(String... until) throws Exception {
        synchronized (this) {
            calls.clear();
        }
        AppManagerListener listener = (AppManagerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {AppManagerListener.class}, (proxy, method, args) -> {
                    synchronized (this) {
                        calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    }
                    return null;
                });
        ApplicationInitializer loader = new ApplicationInitializer(context, new ApplicationInfo() {
            public String getAppManagerKey() { return ChainHarness.KEY; }
            public String getPackageName() { return context.getPackageName(); }
            public InitAppVersion getInitAppVersion() { return InitAppVersion.INIT_APP_V2; }
        });
        ApplicationManager manager = new ApplicationManager();
        manager.addModule(new InitialCheckModule(context, "initial", true));
        manager.addModule(new VersionCompatibilityModule(context, "version", loader));
        manager.addModule(new CompatibilityVersionModule(context, "nps", loader));
        manager.addModule(new TimeCheckModule(context, "time", loader));
        manager.getEventDispatcher().addListener(new ModuleEventRelay(listener, WizardMode.WITH_WIZARD, 0));
        manager.start();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (String call : calls()) {
                for (String expected : until) {
                    if (call.startsWith(expected)) {
                        Thread.sleep(200);
                        return calls();
                    }
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("none of " + Arrays.toString(until) + " in " + calls());
    }

    private static boolean has(List<String> calls, String prefix) {
        for (String call : calls) {
            if (call.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eachServerAnswerLeadsToItsVerdict() throws Exception {
        List<String> ok = run("onAppMgrASyncOperationsCompleted");
        assertTrue(ok.contains("onServicesStarted[true, true]"));
        assertFalse(has(ok, "show"));

        server.deviceStatus = "SHOULD_WORK";
        server.deviceMessage = "Terminal non validé";
        assertTrue(has(run("showInitAppDeviceInGreyList"), "showInitAppDeviceInGreyListAtFirstLaunchDialog[Terminal non validé]"));

        server.deviceStatus = "NOT_COMPATIBLE";
        assertTrue(has(run("showInitAppDeviceInBlackList"), "showInitAppDeviceInBlackListDialog[true, Terminal non validé]"));

        server.deviceStatus = "OK";
        server.latestVersion = "1.0.1";
        server.upgradeMandatory = true;
        assertTrue(has(run("showInitAppNewVersion"), "showInitAppNewVersionMandatoryDialog[true"));

        server.upgradeMandatory = false;
        assertTrue(has(run("showInitAppNewVersion"), "showInitAppNewVersionOptionalDialog[true"));
    }

    @Test
    public void optionalUpgradeIsOfferedOnlyWhilePopupsRemain() throws Exception {
        server.latestVersion = "2.0";
        server.optionalPopupMax = "0";
        List<String> calls = run("onAppMgrASyncOperationsCompleted");
        assertFalse(has(calls, "showInitAppNewVersionOptionalDialog"));
    }

    @Test
    public void unusableAnswersAreCommunicationFailures() throws Exception {
        server.errorCode = "503";
        server.errorMessage = "maintenance";
        assertTrue(run("onServicesStarted").contains("onServicesStarted[false, true]"));

        server.errorCode = null;
        server.httpStatus = 500;
        assertTrue(run("onServicesStarted").contains("onServicesStarted[false, true]"));

        server.httpStatus = 200;
        server.secretKey = "another-key";
        assertTrue(run("onServicesStarted").contains("onServicesStarted[false, true]"));
    }

    @Test
    public void clockIsToleratedWithinTenMinutesOfTheServer() throws Exception {
        server.clockOffsetSeconds = 598;
        assertFalse(has(run("onAppMgrASyncOperationsCompleted"), "onIncidentBadTime"));
        server.clockOffsetSeconds = -598;
        assertFalse(has(run("onAppMgrASyncOperationsCompleted"), "onIncidentBadTime"));

        server.clockOffsetSeconds = 603;
        assertTrue(has(run("onIncidentBadTime"), "onIncidentBadTime"));
        server.clockOffsetSeconds = -603;
        assertTrue(has(run("onIncidentBadTime"), "onIncidentBadTime"));
    }

    @Test
    public void npsPollIsShownOnTheLaunchItNames() throws Exception {
        server.npsPolls.add(2);
        assertFalse(has(run("onAppMgrASyncOperationsCompleted"), "onConfCheckStart"));
        Thread.sleep(1200);
        assertFalse(has(calls(), "onConfCheckStart"));
        assertTrue(has(run("onConfCheckStart"), "onConfCheckStart"));
    }
}
