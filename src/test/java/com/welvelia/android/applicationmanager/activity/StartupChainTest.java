/*
 * Drives the launcher activity through its startup checks under Robolectric, with VVMApplication
 * as the application and JdkXmlShadow for XML parsing. Each test sets one condition before
 * host.launch, then polls the shown texts and clicks the offered answer. It then checks whether
 * the remote configuration request went out, whether the task runner is still alive, and what was
 * stored. AppHost.setUp runs before each test and host.tearDown after it.
 */
package com.welvelia.android.applicationmanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.TextView;

import com.welvelia.android.applicationmanager.modules.AgsFetchModule;
import com.welvelia.android.applicationmanager.storage.AppPreferences;
import com.welvelia.android.applicationmanager.storage.StatsStore;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.android.sbtvvm.activity.AppHost;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The startup checks as the launcher activity runs them against the stand-ins: each failing check
 * shown by the wizard or a dialog, the user's answer going on with the chain or stopping it, and
 * the records a new version wipes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VVMApplication.class, shadows = JdkXmlShadow.class)
public class StartupChainTest {

    /**
     * JUnit makes a new instance for every test method, so each test gets its own host.
     */
    private final AppHost host = new AppHost();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
    }

    @After
    public void tearDown() {
        host.tearDown();
    }

    private void awaitShown(String text) throws InterruptedException {
        host.await(text, () -> host.texts().contains(text));
    }

    /**
     * performClick is only reached once await for the same label has seen a non-null view.
     */
    private void click(String text) throws InterruptedException {
        host.await(text, () -> host.shown(text) != null);
        host.shown(text).performClick();
    }

    /** Shows the failure with only a way out; the chain stays before the remote configuration, and Quit ends the app. */
    private void heldUntilQuit(SFRVVMMain main, String message) throws InterruptedException {
        awaitShown(message);
        // Running on for 1000 gives the chain time to move past the failure if it could. An empty
        // request list then shows the remote configuration was never asked for. The missing
        // Continuer button shows that Quitter is the only way out.
        host.runFor(1000);
        assertTrue(AppHost.initApp.requests.isEmpty());
        assertTrue(main.getTaskRunner().isAlive());
        assertFalse(host.texts().contains("Continuer"));
        click("Quitter");
        host.await("the end", main::isFinishing);
    }

    @Test
    public void planeModeOnAFirstLaunchHoldsTheChainUntilQuit() throws Exception {
        // The setting is written before launch, as the check reads it during startup.
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        heldUntilQuit(host.launch(null), "Le mode avion est activé. Désactivez-le pour utiliser l'application.");
    }

    @Test
    public void wifiOnAFirstLaunchIsCutWithTheUsersConsentThenBackAtTheEnd() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        SFRVVMMain main = host.launch(null);
        awaitShown("Pour continuer, la connexion Wi-Fi doit être coupée. Acceptez-vous ?");
        // Checked before Accept: while the prompt waits, the chain has not reached the remote
        // configuration.
        assertTrue(AppHost.initApp.requests.isEmpty());
        click("Accepter");
        host.await("the Wi-Fi off", () -> !wifi.isWifiEnabled());
        // The test itself reports the Wi-Fi network as disconnected, so the checks after the cut
        // see no Wi-Fi.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        host.toPage("/vvm/inbox");
        host.await("the end", () -> !main.getTaskRunner().isAlive());
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void noNetworkStopsTheChainOnTheBearerCheck() throws Exception {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        heldUntilQuit(host.launch(null), "Votre connexion ne permet pas d'accéder au service. Activez les données mobiles.");
        // A hit count of 0 shows the chain stopped before the probes step.
        assertEquals(0, AppHost.probes.hits.get());
    }

    @Test
    public void failingProbesOnALaterLaunchAreToldAndTheChainGoesOn() throws Exception {
        host.launch(null);
        host.toPage("/vvm/inbox");
        // The first activity is taken to destroy, so the second launch starts a new one, now with
        // probes that cannot be reached.
        host.controller.pause().stop().destroy();
        AppHost.probes.reachable = false;
        int hits = AppHost.probes.hits.get();

        SFRVVMMain main = host.launch(null);
        host.await("the inbox", () -> "/vvm/inbox".equals(main.getCurrentViewId()));
        // Counting from the first launch's hits, at least two more requests must reach the probes
        // before the inbox shows.
        assertTrue(AppHost.probes.hits.get() >= hits + 2);
        // The toast uses a custom view, so its text is read from the message view inside it.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.sfr_custom_toast_message);
        assertEquals(main.getString(R.string.event_checkprobes), toast.getText().toString());
    }

    @Test
    public void declinedOptionalUpgradeGoesOnAndIsNotOfferedAgain() throws Exception {
        AppHost.initApp.latestVersion = "1.1";
        AppHost.initApp.upgradeMessage = "Nouvelle version disponible";
        // latestVersion 1.1 is above the 1.0 that the last test reads back. With optionalPopupMax
        // at 1, the test expects a single offer.
        AppHost.initApp.optionalPopupMax = "1";
        host.launch(null);
        awaitShown("Nouvelle version disponible");
        assertTrue(host.texts().contains("Installer"));
        click("Plus tard");
        host.toPage("/vvm/inbox");
        assertFalse(AppPreferences.isBlocked(context));
        host.controller.pause().stop().destroy();

        SFRVVMMain main = host.launch(null);
        boolean[] offered = {false};
        host.await("the end", () -> {
            // The flag is ORed on every poll, so an offer that shows and goes away before the end
            // still fails the test.
            offered[0] |= host.texts().contains("Nouvelle version disponible");
            return !main.getTaskRunner().isAlive() && "/vvm/inbox".equals(main.getCurrentViewId());
        });
        assertFalse(offered[0]);
    }

    @Test
    public void agsFaultIsAskedOnTheWizardAndAcceptGoesOn() throws Exception {
        AppHost.ags.faults.put(AppHost.SERVICE_ID, 101);
        SFRVVMMain main = host.launch(null);
        awaitShown("Votre identification n'a pas pu être vérifiée. Acceptez-vous de continuer ?");
        TextView step = (TextView) main.findViewById(R.id.wizard_desc);
        assertEquals("Récupération des identifiants", step.getText().toString());
        click("Accepter");
        // The step text moving on to Authentification shows the chain went on after Accept. Null
        // credentials show nothing was stored.
        host.await("the next check", () -> step.getText().toString().equals("Authentification"));
        assertNull(AppPreferences.getCredentials(context));
    }

    @Test
    public void anHttpErrorFromTheCredentialsServiceStoresNoCredentials() throws Exception {
        AppHost.probes.reachable = false;
        // Called directly, without launching the activity: with the probes unreachable, the fetch
        // from their /ags path must return false.
        assertFalse(AgsFetchModule.fetchAndStoreCredentials(context, AppHost.probes.url("/ags"), AppHost.SERVICE_ID));
        assertNull(AppPreferences.getCredentials(context));
    }

    @Test
    public void newVersionWipesTheStoredRecords() throws Exception {
        // Storing 0.9 as the last used version makes this launch count as a new version.
        AppPreferences.saveLastUsedVersion(context, "0.9");
        StatsStore.addStat(context, "old_stat", "1");
        host.launch(null);
        host.await("the remote configuration", () -> !AppHost.initApp.requests.isEmpty());
        // The first remote configuration request must not carry the stat added before launch.
        assertFalse(AppHost.initApp.requests.get(0).contains("old_stat"));
        // saveLastUsedVersion called with null is expected to return 1.0, the version this launch
        // recorded.
        assertEquals("1.0", AppPreferences.saveLastUsedVersion(context, null));
    }
}
