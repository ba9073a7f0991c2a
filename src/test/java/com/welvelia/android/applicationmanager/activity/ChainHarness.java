package com.welvelia.android.applicationmanager.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.welvelia.android.applicationmanager.ApplicationInitializer;
import com.welvelia.android.applicationmanager.collections.ValueStore;
import com.welvelia.android.applicationmanager.core.AgsPolicy;
import com.welvelia.android.applicationmanager.core.AppManagerListener;
import com.welvelia.android.applicationmanager.core.BaseModule;
import com.welvelia.android.applicationmanager.core.InitAppVersion;
import com.welvelia.android.applicationmanager.core.InitBlockingMode;
import com.welvelia.android.applicationmanager.core.ModuleConfig;
import com.welvelia.android.applicationmanager.core.ModuleName;
import com.welvelia.android.applicationmanager.core.ModuleName2;
import com.welvelia.android.applicationmanager.core.ModuleType;
import com.welvelia.android.applicationmanager.core.WizardMode;
import com.welvelia.android.applicationmanager.modules.NetworkCheckModule;
import com.welvelia.android.common.SFRApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

import standin.AgsServer;
import standin.InitAppServer;
import standin.ProbeServer;

/**
 * Test support: the host application and activity that run the startup chain (SFRVVMMain and
 * VVMApplication come with the main work), a listener that records each callback and sends the
 * answers a test sets, the stand-ins and the device state.
 */
public final class ChainHarness {

    public static final String KEY = "test-app-manager-key";
    public static final String SERVICE_ID = "vvm-ags";

    /** Every callback and step seen, in order. */
    public static final List<String> seen = new ArrayList<String>();
    /** Callback name to the event sent back when it is called. */
    public static final Map<String, ModuleName2> answers = new HashMap<String, ModuleName2>();

    public static InitAppServer initApp;
    public static ProbeServer probes;
    public static AgsServer ags;

    private ChainHarness() {
    }

    /** The application, as the program's own SFRApplication subclass does it. */
    public static class TestApp extends SFRApplication {
        @Override
        public String getAppId() {
            return "sfrvvmsbt://com.welvelia.android.sbtvvm";
        }

        @Override
        public void initialize() {
        }

        @Override
        public void onStorageLost() {
        }

        @Override
        public void onStorageWritable() {
        }
    }

    /** The launcher activity, as SFRVVMMain extends ApplicationManagerActivity. */
    public static class ChainActivity extends ApplicationManagerActivity {
        private ChainConfig config;

        @Override
        public ModuleConfig getConfig() {
            if (config == null) {
                config = new ChainConfig(this);
            }
            return config;
        }

        @Override
        protected void prepareUi() {
            record("prepareUi");
        }

        @Override
        protected Dialog createDialog() {
            return new Dialog(this);
        }

        @Override
        public ManagedDialog getSplashState() {
            return null;
        }
    }

    /** The settings AppManagerConfig gives, with the stand-ins' addresses. */
    static final class ChainConfig implements ModuleConfig {
        private final ChainActivity activity;
        private Recorder listener;

        ChainConfig(ChainActivity activity) {
            this.activity = activity;
        }

        public WizardMode getWizardMode() { return WizardMode.WITH_WIZARD; }
        public String getModuleLabel(Class cls) { return cls.getSimpleName(); }
        public InitBlockingMode getInitBlockingMode() { return InitBlockingMode.BLOCKING_FOR_INIT_APP_RESULT; }
        public boolean isOptional() { return false; }
        public boolean isCachingEnabled() { return false; }
        public boolean isRetryEnabled() { return true; }
        public boolean isAutoStart() { return true; }
        public boolean isSilent() { return false; }
        public AgsPolicy getAgsPolicy() { return AgsPolicy.ALWAYS; }
        public boolean isConnectionRequired() { return true; }
        public boolean isBackgroundAllowed() { return true; }
        public boolean isForcedUpdate() { return false; }
        public boolean isDataSyncEnabled() { return true; }
        public boolean isEulaRequired() { return false; }
        public boolean isWizardSkippable() { return true; }
        public String getAgsAuthServer() { return ags.url(); }
        public String getAgsAuthServiceId() { return SERVICE_ID; }
        public long getTimeoutMs() { return 2000L; }
        public boolean isDebugOnly() { return false; }
        public InitAppVersion getInitAppVersion() { return InitAppVersion.INIT_APP_V2; }
        public String getPackageName() { return activity.getPackageName(); }
        public String getAppManagerKey() { return KEY; }

        public AppManagerListener getAppManagerListener() {
            if (listener == null) {
                listener = new Recorder(activity);
            }
            return listener;
        }

        public List getModules() {
            return new ArrayList(Arrays.asList(new AppModule()));
        }
    }

    /** An application module handed in by the config, like the sync modules. */
    public static final class AppModule extends BaseModule {
        AppModule() {
            super(ModuleType.APPLICATION_MODULE, 1, "AppModule");
        }

        public boolean checkPrecondition() { return true; }
        public void initModule() { }
        public void runAction() { record("AppModule.run"); }
        public void completeModule() { }
    }

    /** Records every callback and answers the ones a test set. */
    static final class Recorder extends BaseActivityListener {
        Recorder(ApplicationManagerActivity activity) {
            super(activity);
        }

        private void on(String name, Object... args) {
            record(args.length == 0 ? name : name + Arrays.toString(args));
            ModuleName2 answer = answers.get(name);
            if (answer != null) {
                activity.getTaskRunner().sendEvent(answer);
            }
        }

        @Override public void onAppMgrNewConfiguration(ValueStore values) { super.onAppMgrNewConfiguration(values); on("onAppMgrNewConfiguration", values.getMap()); }
        @Override public void onNewVersion(String oldVersion, String newVersion) { super.onNewVersion(oldVersion, newVersion); on("onNewVersion", oldVersion, newVersion); }
        @Override public void onServicesStarted(boolean ok, boolean firstLaunch) { on("onServicesStarted", ok, firstLaunch); super.onServicesStarted(ok, firstLaunch); }
        @Override public void onAppMgrStop() { super.onAppMgrStop(); on("onAppMgrStop"); }
        public void onConfCheckStart() { on("onConfCheckStart"); }
        public void onAppMgrAsyncStop() { on("onAppMgrAsyncStop"); }
        public void onAppMgrStart(boolean firstLaunch) { on("onAppMgrStart", firstLaunch); }
        public void showInitAppNewVersionOptionalDialog(boolean firstLaunch, String message) { on("showInitAppNewVersionOptionalDialog", firstLaunch, message); }
        public void onAppMgrProgress(int percentage, ModuleType type, String message) { record("progress:" + message); }
        public void showPlaneModeBlockingDialog(boolean firstLaunch) { on("showPlaneModeBlockingDialog", firstLaunch); }
        public void showInitAppNewVersionMandatoryDialog(boolean firstLaunch, String message) { on("showInitAppNewVersionMandatoryDialog", firstLaunch, message); }
        public void showInitAppDeviceInBlackListDialog(boolean firstLaunch, String message) { on("showInitAppDeviceInBlackListDialog", firstLaunch, message); }
        public void onApplicationModuleEvent(BaseModule source, ModuleName name, Object... args) { on("onApplicationModuleEvent", name); }
        public void onModuleCompleted(BaseModule module) { on("onModuleCompleted", module.getName()); }
        public void onAppMgrASyncOperationsCompleted() { on("onAppMgrASyncOperationsCompleted"); }
        public void onIncidentLowActivation() { on("onIncidentLowActivation"); }
        public void onIncidentRoaming() { on("onIncidentRoaming"); }
        public void onIncidentBadTime() { on("onIncidentBadTime"); }
        public void onStoreIncompatibility() { on("onStoreIncompatibility"); }
        public void onGreyListInformative() { on("onGreyListInformative"); }
        public void showInitAppDeviceInGreyListAtFirstLaunchDialog(String message) { on("showInitAppDeviceInGreyListAtFirstLaunchDialog", message); }
        public void showBearedDialog(boolean firstLaunch) { on("showBearedDialog", firstLaunch); }
        public void onAGSTokenGetError(boolean firstLaunch, int errorCode) { on("onAGSTokenGetError", firstLaunch, errorCode); }
        public void showBadAPNDialog(boolean firstLaunch, String apn) { on("showBadAPNDialog", firstLaunch, apn); }
        public void showProbesCheckError(boolean firstLaunch, boolean background) { on("showProbesCheckError", firstLaunch, background); }
        public void showNotSFRSimCardDialog(boolean firstLaunch, boolean blocking, boolean srr) { on("showNotSFRSimCardDialog", firstLaunch, blocking, srr); }
    }

    static void record(String event) {
        synchronized (seen) {
            seen.add(event);
        }
    }

    public static List<String> seen() {
        synchronized (seen) {
            return new ArrayList<String>(seen);
        }
    }

    public static boolean saw(String prefix) {
        for (String s : seen()) {
            if (s.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds; the chain itself runs on its own threads. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 40000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + ", seen " + seen());
            }
            Thread.sleep(20);
        }
    }

    /** Lets the chain run on for a while, to show that it does not go on. */
    public static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Starts the stand-ins, points the settings at them and sets an operator's device on line. */
    public static void setUp() throws IOException {
        seen.clear();
        answers.clear();
        initApp = InitAppServer.start(0, KEY);
        initApp.latestVersion = "1.0";
        initApp.apps.add(new InitAppServer.App("Messagerie", "com.welvelia.android.other", "2.1", "http://127.0.0.1/other.apk", "market"));
        initApp.params.put("vvm.refresh", "30");
        probes = ProbeServer.start(0);
        ags = AgsServer.start(0);
        ags.accounts.put(SERVICE_ID, new String[] {"user208", "s3cret"});
        ApplicationInitializer.initAppUrl = initApp.initAppUrl();
        NetworkCheckModule.probeUrl = probes.url("/4o.zzz");
        NetworkCheckModule.probeBackupUrl = probes.url("/backup/4o.zzz");

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        ShadowTelephonyManager tm = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        tm.setSimSerialNumber("89331000000000000001");
        tm.setSubscriberId("208100000000001");
        tm.setDeviceId("350000000000001");
        tm.setSimOperator("20810");
        tm.setNetworkOperator("20810");
        tm.setSimState(TelephonyManager.SIM_STATE_READY);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        cm.setActiveNetworkInfo(mobile);
    }

    public static void tearDown() {
        initApp.stop();
        probes.stop();
        ags.stop();
    }
}
