/*
 * Launches the app on its help page through AppHost, then walks the help pages by clicking links
 * and pressing back, checking the text each page shows. goes() records the current view id, runs
 * an action, and waits until the id has changed and the expected text shows; open() and back() are
 * built on it. The second test goes through the reset's confirm dialog, first cancelled and then
 * confirmed, and checks that a restart is scheduled. setUp must have opened /aide, since goes()
 * reads a non-null current view id, and tearDown closes the host after each test.
 */
package com.welvelia.android.sbtvvm.enabler.theme.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.welvelia.android.applicationmanager.activity.JdkXmlShadow;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.activity.AppHost;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.security.Permission;
import java.time.Duration;

/** The help pages as the drawer opens them: each page reached from the index through its link, the reset. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JdkXmlShadow.class)
public class HelpPagesTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own host, launched in setUp
     * and torn down in tearDown.
     */
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
        host.launch("/aide");
        host.toPage("/aide");
        // Blocks until the index header shows, so the tests start from a loaded index page.
        host.await("the help index", () -> host.shown(text(R.string.help_mentions_header)) != null);
        // The start-up title bar goes 500 ms after the first page (MainInitRunnable).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @After
    public void tearDown() {
        host.tearDown();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Waits for the page that the action opens (a page may repeat its link's text, so the page must change). */
    private void goes(Runnable action, final String shows) throws InterruptedException {
        final String before = host.controller.get().getCurrentViewId();
        action.run();
        // before must not be null here: the launch in setUp has already opened a page, so equals
        // on it is never called on a null id.
        host.await(shows, () -> !before.equals(host.controller.get().getCurrentViewId()) && host.shown(shows) != null);
    }

    private void open(String link, final String shows) throws InterruptedException {
        View view = host.shown(link);
        // Only a view whose tag is a String counts as a link. The same words shown as plain text
        // fail here, with the link text as the message.
        assertTrue(link, view != null && view.getTag() instanceof String);
        goes(view::performClick, shows);
    }

    private void back(final String shows) throws InterruptedException {
        // Back reaches the activity as a key-down event on its onKeyDown, as the hardware key
        // would deliver it.
        goes(() -> host.controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)), shows);
    }

    @Test
    public void everyPageOpensFromTheIndexAndShowsItsText() throws Exception {
        // Each row is one section. Entry 0 is its link on the index and entry 1 the text its page
        // shows; then come pairs of a sub-page link and that sub-page's text. For example, the
        // first row opens the messages page, opens and backs out of its two sub-pages, then backs
        // out to the index.
        int[][] sections = {
            {R.string.help_messages_header, R.string.help_messages_description,
                R.string.help_messages_ecoute_header, R.string.help_messages_ecoute_description,
                R.string.help_messages_delete_header, R.string.help_messages_delete_description},
            {R.string.help_annonces_header, R.string.help_annonces_description,
                R.string.help_dedied_annonces_header, R.string.help_dedied_annonces_description,
                R.string.help_temp_annonces_header, R.string.help_temp_annonces_description,
                R.string.help_default_annonces_header, R.string.help_default_annonces_description,
                R.string.help_details_annonces_header, R.string.help_details_annonces_description},
            {R.string.help_options_header, R.string.help_options_description,
                R.string.help_reachmessage_header, R.string.help_reachmessage_description_3,
                R.string.help_alertes_header, R.string.help_alertes_description,
                R.string.help_mode_repondeur_header, R.string.help_mode_repondeur_description},
        };
        String index = text(R.string.help_mentions_header);
        for (int[] section : sections) {
            open(text(section[0]), text(section[1]));
            // i steps over the pairs: for a six-entry row it takes 2 and 4, and back() each time
            // returns to the section page identified by entry 1.
            for (int i = 2; i < section.length; i += 2) {
                open(text(section[i]), text(section[i + 1]));
                    back(text(section[1]));
            }
            back(index);
        }
        // The index header is itself the link to the mentions page.
        open(index, text(R.string.help_mentions_description_1));
        back(index);
        open(text(R.string.help_reinitialisation_header), text(R.string.help_reset_button));
        back(index);
        // The version page is opened last, so no back follows it.
        open(text(R.string.help_version_header), "Messagerie Vocale Visuelle, version 1.0");
    }

    @Test
    public void theResetAsksThenRestartsTheApp() throws Exception {
        final String question = text(R.string.help_reinitialisation_warning);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        open(text(R.string.help_reinitialisation_header), text(R.string.help_reset_button));
        // First pass: open the question and cancel it. The dialog goes away and no alarm is
        // scheduled.
        host.shown(text(R.string.help_reset_button)).performClick();
        host.await(question, () -> host.shown(question) != null);
        host.shown(text(R.string.cancel_button)).performClick();
        host.pump();
        assertNull(host.shown(question));
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        host.shown(text(R.string.help_reset_button)).performClick();
        host.await(question, () -> host.shown(question) != null);
        // Confirming ends the process through System.exit. A SecurityManager whose checkExit
        // throws turns that into an exception the test can catch, while checkPermission allows
        // everything else so the run goes on. The earlier manager is put back in the finally
        // block.
        SecurityManager system = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            host.shown(text(R.string.confirme_btn)).performClick();
            // Reached only if the click returned without the process trying to exit.
            fail("the process goes on");
        } catch (SecurityException e) {
            assertEquals("exit 2", e.getMessage());
        } finally {
            System.setSecurityManager(system);
        }
        // The restart alarm is scheduled before the exit, and its PendingIntent must open
        // SFRVVMMain.
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(SFRVVMMain.class.getName(), restart.getComponent().getClassName());
    }
}
