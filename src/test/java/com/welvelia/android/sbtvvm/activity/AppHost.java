package com.welvelia.android.sbtvvm.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvelia.android.applicationmanager.ApplicationInitializer;
import com.welvelia.android.applicationmanager.modules.NetworkCheckModule;
import com.welvelia.android.mms.MmsApn;
import com.welvelia.android.vvm.config.VvmConfig;
import com.welvelia.vvm.calls.VvmTestSupport;
import com.welvelia.vvm.data.cache.VoicemailDataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTelephonyManager;

import standin.AgsServer;
import standin.InitAppServer;
import standin.MmscStandin;
import standin.ProbeServer;
import standin.VvmSoapService;

/**
 * The host's part, as Android plays it around the app: the stand-ins on 127.0.0.1 with the
 * settings pointed at them, an operator's device on line (its MMS feature up: ShadowMmsConnectivity,
 * which robolectric.properties gives the start and every test), the launcher activity started from the
 * manifest, and every VIEW intent that the app starts for its own scheme handed to that running
 * (singleTop) activity, as the system does. Also reads what the screen shows.
 */
public final class AppHost {

    public static final String KEY = "test-app-manager-key";
    public static final String SERVICE_ID = "vvm-ags";

    public static InitAppServer initApp;
    public static ProbeServer probes;
    public static AgsServer ags;
    public static VvmSoapService vvm;
    public static MmscStandin mmsc;
    public ActivityController<SFRVVMMain> controller;
    /** The intents the app started for others than itself (the store, an update page...). */
    public final List<Intent> started = new ArrayList<Intent>();

    /** Starts the stand-ins, points the app's settings at them and sets an operator's device on line. */
    public static void setUp() throws IOException {
        initApp = InitAppServer.start(0, KEY);
        initApp.apps.add(new InitAppServer.App("Messagerie", "com.welvelia.android.other", "2.1", "http://127.0.0.1/other.apk", "market"));
        initApp.params.put("vvm.refresh", "30");
        probes = ProbeServer.start(0);
        ags = AgsServer.start(0);
        ags.accounts.put(SERVICE_ID, new String[] {"0612345678", "mdp-repondeur"});
        ApplicationInitializer.initAppUrl = initApp.initAppUrl();
        NetworkCheckModule.probeUrl = probes.url("/4o.zzz");
        NetworkCheckModule.probeBackupUrl = probes.url("/backup/4o.zzz");
        VvmConfig.agsAuthServer = ags.url();
        VvmConfig.agsAuthServiceId = SERVICE_ID;
        VvmConfig.appManagerKey = KEY;
        vvm = VvmTestSupport.startStandIn();
        mmsc = MmscStandin.start(0);
        MmsApn.DEFAULT = new MmsApn("http://mms1", mmsc.port(), "127.0.0.1");

        // one process, one data manager: the one an earlier test left holds that test's store
        VoicemailDataManager.getInstance(RuntimeEnvironment.getApplication()).release();
        device();
    }

    /** The operator's device, on line: its SIM, its identity and its mobile network. */
    public static void device() {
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

    /** Ends what setUp and launch began: the activity if it still runs, the data manager's work, the stand-ins. */
    public void tearDown() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        VoicemailDataManager.getInstance(RuntimeEnvironment.getApplication()).release();
        initApp.stop();
        probes.stop();
        ags.stop();
        vvm.stop();
        mmsc.stop();
    }

    /** Starts the app as the launcher does, with an optional page to open. */
    public SFRVVMMain launch(String viewToDisplay) {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (viewToDisplay != null) {
            intent.putExtra("com.welvelia.android.sbtvvm.viewtodisplay", viewToDisplay);
        }
        controller = Robolectric.buildActivity(SFRVVMMain.class, intent).setup();
        lastPump = System.nanoTime();
        return controller.get();
    }

    /** Waits for the page, going on past the first launch's notification notice as the user does. */
    public void toPage(String page) throws InterruptedException {
        SFRVVMMain main = controller.get();
        await(page, () -> page.equals(main.getCurrentViewId()) || shown("Continuer") != null);
        if (!page.equals(main.getCurrentViewId())) {
            if (!texts().contains("Vos notifications de nouveaux messages passent désormais par l'application.")) {
                throw new AssertionError("not the notification notice: " + texts());
            }
            shown("Continuer").performClick();
            await(page, () -> page.equals(main.getCurrentViewId()));
        }
    }

    private long lastPump = System.nanoTime();

    /**
     * Runs the UI thread as Android does: its clock follows real time, and the messages that are
     * due run one by one (a bounded number each call, so a message that posts itself again does
     * not hold the host); then the app's own VIEW intents go to the activity.
     */
    public void pump() {
        pump(() -> false);
    }

    /** As pump(), stopping as soon as the condition holds (checked after each message). */
    private boolean pump(BooleanSupplier condition) {
        long now = System.nanoTime();
        ShadowSystemClock.advanceBy(Duration.ofNanos(now - lastPump));
        lastPump = now;
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 2000 && !looper.isIdle(); i++) {
            looper.runOneTask();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent next;
        while ((next = app.getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(next.getAction()) && next.getData() != null
                    && "sfrvvmsbt".equals(next.getData().getScheme()) && controller != null
                    && !controller.get().isFinishing()) {
                controller.newIntent(next);
            } else {
                started.add(next);
            }
        }
        return condition.getAsBoolean();
    }

    /** Pumps until the condition holds, even for a moment (the app's work runs on its own threads meanwhile). */
    public void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            if (pump(condition)) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + ", screen: " + texts());
            }
            Thread.sleep(20);
        }
    }

    /** Pumps for a while, for delayed work (animations, the splash) to run. */
    public void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            pump();
            Thread.sleep(20);
        }
    }

    /** The texts shown on the screen, in layout order: the activity's window, then any dialog. */
    public List<String> texts() {
        List<String> out = new ArrayList<String>();
        collect(controller.get().getWindow().getDecorView(), out);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The view that a button's text (or a field's hint) names, among the shown ones (window first, then dialog). */
    public View shown(String text) {
        View found = find(controller.get().getWindow().getDecorView(), text);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (found == null && dialog != null && dialog.isShowing()) {
            found = find(dialog.getWindow().getDecorView(), text);
        }
        return found;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && (text.contentEquals(((TextView) view).getText())
                || text.equals(String.valueOf(((TextView) view).getHint())))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the screen into a PNG file (GraphicsMode NATIVE gives a real picture), a shown dialog over it. */
    public void png(File file) throws IOException {
        View root = controller.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            d.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth() * 9 / 10, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
            d.layout(0, 0, d.getMeasuredWidth(), d.getMeasuredHeight());
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
