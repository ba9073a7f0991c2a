package com.welvelia.android.sbtvvm.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welvelia.android.applicationmanager.activity.JdkXmlShadow;
import com.welvelia.android.applicationmanager.storage.AppPreferences;
import com.welvelia.android.common.PageManager;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.VVMApplication;

import java.security.Permission;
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
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The main activity's jobs, from the program's start against the stand-ins: splash, first-run
 * wizard, the checks' dialogs and their buttons, the drawer, the back key, pages opened by intent,
 * and the navigation rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VVMApplication.class, shadows = JdkXmlShadow.class)
public class MainJobsTest {

    /**
     * The wizard's opening text: its presence tells that the first-run wizard is on screen.
     */
    private static final String WELCOME = "Bienvenue dans Messagerie Vocale Visuelle. Quelques vérifications sont en cours avant la première utilisation.";
    /**
     * JUnit builds a new instance for each test, so the controller and the started list begin
     * empty every time.
     */
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
    }

    @After
    public void tearDown() {
        host.tearDown();
    }

    /**
     * Handles the notification notice if the first launch shows it, and returns once the inbox is
     * the current page.
     */
    private SFRVVMMain launchToInbox() throws InterruptedException {
        SFRVVMMain main = host.launch(null);
        host.toPage("/vvm/inbox");
        return main;
    }

    /**
     * Buttons appear after background work, so this waits for one, up to the host's 60 s limit,
     * before clicking it.
     */
    private void click(String text) throws InterruptedException {
        host.await("the button " + text, () -> host.shown(text) != null);
        host.shown(text).performClick();
    }

    /**
     * Sends a full press, a down event then an up event, then pumps once so that work posted by
     * the key runs before the caller checks.
     */
    private void key(SFRVVMMain main, int code) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        host.pump();
    }

    @Test
    public void firstLaunchShowsTheWizardStepsThenTheInbox() throws Exception {
        SFRVVMMain main = host.launch(null);
        host.await("the wizard", () -> host.texts().contains(WELCOME));
        assertTrue(host.texts().containsAll(Arrays.asList("Connexion au réseau", "Compatibilité du mobile",
                "Date et heure", "Identification", "Activation de Messagerie Vocale Visuelle")));

        // each check in turn, as the wizard describes them, up to the chain's end
        TextView step = (TextView) main.findViewById(R.id.wizard_desc);
        // Every distinct wizard_desc text in the order shown; a repeat of the last entry is not
        // added again.
        List<String> steps = new ArrayList<String>();
        // Called after each message that await runs, so short-lived step texts are caught. It
        // always returns false, so only the other half of each condition ends a wait.
        java.util.function.BooleanSupplier record = () -> {
            String text = step.getText().toString();
            if (steps.isEmpty() || !steps.get(steps.size() - 1).equals(text)) {
                steps.add(text);
            }
            return false;
        };
        // record runs first in the ||, so steps has at least one entry before it is read below.
        host.await("the notice", () -> record.getAsBoolean() || host.shown("Continuer") != null);
        click("Continuer");
        host.await("the end", () -> record.getAsBoolean() || "...".equals(steps.get(steps.size() - 1)));
        // Starts the comparison at the first check's text so that earlier desc texts are ignored.
        // If that text was never seen, indexOf gives -1 and subList throws, failing the test.
        assertEquals(Arrays.asList("Vérifications préliminaires", "Connexion au réseau", "Vérification de la version",
                "Vérification de l'heure", "Récupération des identifiants", "Authentification", "Synchronisation des messages",
                "Suppression des messages", "Synchronisation des annonces", "Mise à jour des annonces",
                "Désactivation automatique des annonces", "Synchronisation des options", "Notification", "Reconnexion Wi-Fi", "..."),
                steps.subList(steps.indexOf("Vérifications préliminaires"), steps.size()));
        host.await("the inbox", () -> "/vvm/inbox".equals(main.getCurrentViewId()));
        assertTrue(AppPreferences.isLaunched(main));
        host.await("the stand-in's messages", () -> host.texts().containsAll(Arrays.asList("0611111111", "0622222222")));
        assertFalse(host.texts().contains(WELCOME));
        // In layout order: the page title, the new-message count, then the first message's number.
        assertEquals(Arrays.asList("Messages", "1 nouveau message", "0611111111"), host.texts().subList(0, 3));
        assertEquals(View.VISIBLE, main.findViewById(R.id.drawerMenu).getVisibility());
        // The splash container is removed from the view tree, not merely hidden.
        assertNull(main.findViewById(R.id.splash_container));

        // the application list is kept, and the AGS credentials are kept unreadable
        assertTrue(main.getSharedPreferences("com.welvelia.android.applicationmanager.applicationdatatask", 0)
                .contains("com.welvelia.android.other"));
        assertArrayEquals(new String[] {"0612345678", "mdp-repondeur"}, AppPreferences.getCredentials(main));
        // No value in the application manager's preferences holds either string in plain text.
        for (Object value : main.getSharedPreferences("com.welvelia.android.applicationmanager", 0).getAll().values()) {
            assertFalse(String.valueOf(value).contains("0612345678") || String.valueOf(value).contains("mdp-repondeur"));
        }
    }

    @Test
    public void laterLaunchShowsTheSplashThenTheInboxStraight() throws Exception {
        launchToInbox();
        // Ends the first activity, while the stored preferences stay for the second launch.
        host.controller.pause().stop().destroy();

        SFRVVMMain main = host.launch(null);
        // One pump is enough to draw the splash, whose title comes first in the texts.
        host.pump();
        assertEquals("MESSAGERIE VOCALE VISUELLE", host.texts().get(0));
        // One-element arrays so that the lambda can set them. The |= keeps a true seen at any
        // pump, however briefly the wizard or the progress bar showed.
        boolean[] wizard = {false};
        boolean[] progress = {false};
        host.await("the inbox", () -> {
            wizard[0] |= host.texts().contains(WELCOME);
            progress[0] |= main.findViewById(R.id.progress_bar).getVisibility() == View.VISIBLE;
            return "/vvm/inbox".equals(main.getCurrentViewId());
        });
        assertFalse(wizard[0]);
        assertNull(main.findViewById(R.id.splash_container));
        // the title bar's progress shows while the checks run, until the chain's end
        assertTrue(progress[0]);
        // The chain has ended once the task runner's thread has stopped and the progress bar is
        // gone.
        host.await("the end", () -> !main.getTaskRunner().isAlive() && main.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        // the credentials are reused, and the first launch's session records reach the server
        assertEquals(1, AppHost.ags.calls);
        // Request 1 is the second launch's request; it carries the first launch's session records,
        // and request 0 carries none.
        String second = AppHost.initApp.requests.get(1);
        assertTrue(second, second.contains("<session ts=") && second.contains("type=\"lifecycle\" label=\"terminate\""));
        assertTrue(second, second.contains("label=\"app_mgr_exit_status\" detail=\"END_OK\""));
        assertFalse(AppHost.initApp.requests.get(0).contains("<session"));
    }

    @Test
    public void greyListedDeviceIsAskedOnTheWizardAndContinueGoesOn() throws Exception {
        AppHost.initApp.deviceStatus = "SHOULD_WORK";
        AppHost.initApp.deviceMessage = "Terminal non testé";
        host.launch(null);
        host.await("the prompt", () -> host.texts().contains("Terminal non testé"));
        assertTrue(host.texts().contains("Quitter"));
        click("Continuer");
        // Lets the dialog's closing and delayed work run before looking for the inbox.
        host.runFor(500);
        host.toPage("/vvm/inbox");
    }

    @Test
    public void blacklistedDeviceGetsOnlyQuit() throws Exception {
        AppHost.initApp.deviceStatus = "NOT_COMPATIBLE";
        AppHost.initApp.deviceMessage = "Terminal non compatible";
        SFRVVMMain main = host.launch(null);
        host.await("the message", () -> host.texts().contains("Terminal non compatible"));
        assertFalse(host.texts().contains("Continuer"));
        click("Quitter");
        // Quitter must end the activity before any page is shown, so the current view id stays
        // null.
        host.await("the end", main::isFinishing);
        assertNull(main.getCurrentViewId());
    }

    @Test
    public void mandatoryUpdateInstallOpensTheUpdate() throws Exception {
        AppHost.initApp.latestVersion = "2.0";
        AppHost.initApp.upgradeMandatory = true;
        AppHost.initApp.upgradeMessage = "Mise à jour obligatoire";
        AppHost.initApp.updateUrl = "http://127.0.0.1/update/vvm-2.0.apk";
        SFRVVMMain main = host.launch(null);
        host.await("the prompt", () -> host.texts().contains("Mise à jour obligatoire"));
        click("Installer");
        host.await("the end", main::isFinishing);
        // The update's http VIEW intent does not use the app's scheme, so pump puts it in started
        // instead of handing it to the activity.
        assertEquals(Uri.parse("http://127.0.0.1/update/vvm-2.0.apk"), host.started.get(0).getData());
    }

    @Test
    public void wrongClockOnALaterLaunchShowsItsDialogAndContinueGoesOn() throws Exception {
        launchToInbox();
        host.controller.pause().stop().destroy();
        // Sets the init server's clock offset to 3 hours, 10800 s.
        AppHost.initApp.clockOffsetSeconds = 3 * 3600;

        SFRVVMMain main = host.launch(null);
        host.await("the dialog", () -> host.texts().stream().anyMatch(t -> t.startsWith("La date de votre mobile")));
        click("Continuer");
        host.await("the inbox", () -> "/vvm/inbox".equals(main.getCurrentViewId()));
        host.runFor(300);
        assertFalse(host.texts().stream().anyMatch(t -> t.startsWith("La date de votre mobile")));
        // The stored delta must come within 2 s of -10800: for example, -10799 passes and -10797
        // fails.
        assertTrue(Math.abs(AppPreferences.getTimestampDelta(main) + 3 * 3600) <= 2);
    }

    @Test
    public void lostLineOnALaterLaunchAsksToRelaunch() throws Exception {
        launchToInbox();
        host.controller.pause().stop().destroy();
        AppHost.vvm.customerPath = "GP";

        host.launch(null);
        host.await("the dialog", () -> host.texts().contains("Votre ligne a changé. L'application doit être relancée."));
        // Relancer exits the process. This manager allows every permission but turns System.exit
        // into a SecurityException that reaches the test, and the finally restores the one that
        // was in place before.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click("Relancer");
            host.runFor(200);
        } catch (SecurityException e) {
            // The exit status must be 2.
            assertEquals("exit 2", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // The relaunch must leave an alarm whose PendingIntent starts SFRVVMMain again.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        assertEquals(SFRVVMMain.class.getName(),
                shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void drawerItemsOpenTheFourFirstLevelPages() throws Exception {
        SFRVVMMain main = launchToInbox();
        String[] pages = {"/ri/settings", "/ri/main", "/aide", "/vvm/inbox"};
        int[] items = {R.id.layout_button3, R.id.layout_button2, R.id.layout_button4, R.id.layout_button1};
        // (i + 3) % 4 is the item clicked in the round before; for i = 0 it is 3, the inbox item
        // where the test starts.
        for (int i = 0; i < pages.length; i++) {
            click("Menu");
            // Lets the drawer open before its item is clicked.
            host.pump();
            main.findViewById(items[i]).performClick();
            String page = pages[i];
            host.await(page, () -> page.equals(main.getCurrentViewId()));
            assertTrue(main.findViewById(items[i]).isSelected());
            assertFalse(main.findViewById(items[(i + 3) % 4]).isSelected());
        }
    }

    private void go(SFRVVMMain main, String page) throws InterruptedException {
        // Navigates through the application, as the app's own code does, then waits for the page.
        main.getSfrApplication().navigate(page);
        host.await(page, () -> page.equals(main.getCurrentViewId()));
    }

    private void back(SFRVVMMain main, String page) throws InterruptedException {
        key(main, KeyEvent.KEYCODE_BACK);
        host.await(page, () -> page.equals(main.getCurrentViewId()));
    }

    @Test
    public void backKeyWalksTheHistory() throws Exception {
        SFRVVMMain main = launchToInbox();
        // Lets the inbox's delayed work run before the walk begins.
        host.runFor(700);
        go(main, "/ri/help");
        back(main, "/vvm/inbox");
        go(main, "/aide");
        go(main, "/aide/message");
        // Back from /aide lands on /ri/settings even though /aide was opened from the inbox.
        back(main, "/aide");
        back(main, "/ri/settings");
        go(main, "/ri/main");
        back(main, "/vvm/inbox");
        assertFalse(main.isFinishing());
        // Back on the inbox, with nothing earlier in the history, finishes the activity.
        key(main, KeyEvent.KEYCODE_BACK);
        assertTrue(main.isFinishing());
    }

    @Test
    public void pagesSentByIntentAreOpened() throws Exception {
        // The launch intent carries the page to open as an extra.
        SFRVVMMain main = host.launch("/ri/settings");
        host.toPage("/ri/settings");

        // a notification's or the widget's intent, while the activity runs
        host.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("sfrvvmsbt://com.welvelia.android.sbtvvm/vvm/inbox")));
        host.await("the inbox", () -> "/vvm/inbox".equals(main.getCurrentViewId()));
        // A plain extra with no VIEW action also opens a page.
        host.controller.newIntent(new Intent().putExtra("com.welvelia.android.sbtvvm.viewtodisplay", "/ri/main"));
        host.await("the greetings", () -> "/ri/main".equals(main.getCurrentViewId()));

        // a path with no page is dropped, and the history walks back
        host.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("sfrvvmsbt://com.welvelia.android.sbtvvm/nowhere")));
        host.await("the way back", () -> "/vvm/inbox".equals(main.getCurrentViewId()));
    }

    @Test
    public void registryFallsBackToTheParentPath() {
        // Built with null, since only put and get are used here.
        ControllerRegistry registry = new ControllerRegistry(null);
        // A page manager with no views, enough for the registry to hold and return it.
        PageManager inbox = new PageManager() {
            public View createView(String pageName, android.os.Bundle params) { return null; }
            public void destroyView(String pageName) { }
            public String[] getPageNames() { return new String[] {"/vvm/inbox"}; }
            public void onDestroy() { }
            public void onResume() { }
            public void onPause() { }
        };
        registry.put("/vvm/inbox", inbox);
        assertSame(inbox, registry.get("/vvm/inbox"));
        // The lookup drops trailing segments until a path matches: /vvm/inbox/msg101/detail, then
        // /vvm/inbox/msg101, then /vvm/inbox.
        assertSame(inbox, registry.get("/vvm/inbox/msg101/detail"));
        // The fallback only climbs toward parents, so /vvm does not match its child /vvm/inbox.
        assertNull(registry.get("/vvm"));
        assertNull(registry.get("/ri/main"));
        assertNull(registry.get(null));
    }
}
