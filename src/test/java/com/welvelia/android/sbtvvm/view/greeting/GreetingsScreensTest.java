/*
 * Runs the greetings list, the greeting editor and the voicemail settings page as a user would,
 * through the main activity that AppHost launches, with a VvmSoapService server answering the
 * app's requests. Each test starts from the inbox and navigates by path. It then waits with
 * host.await for a view id, list contents or server state, because navigation and syncing finish
 * asynchronously. List rows are found by their title text, and dialogs are read from the latest
 * one shown. The last test instead fills a GreetingsPanel from a hand-built greeting array.
 */
package com.welvelia.android.sbtvvm.view.greeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welvelia.android.applicationmanager.activity.JdkXmlShadow;
import com.welvelia.android.contacts.api_compatibility.contacts.Phone;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.android.sbtvvm.activity.AppHost;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.android.sbtvvm.view.GreetingsPanel;
import com.welvelia.android.sbtvvm.view.SFRVVMGreetingView;
import com.welvelia.vvm.data.model.GreetingCategory;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.GreetingType;
import com.welvelia.vvm.data.model.PlanningPeriod;
import com.welvelia.vvm.data.model.SyncAction;
import com.welvelia.vvm.data.model.SyncStatus;
import com.welvelia.vvm.data.model.VVMGreetingContact;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.VvmSoapService;

/**
 * The greetings and settings jobs, through the pages that SFRVVMMain registers, after the app's
 * own start against the stand-ins. The VVM stand-in holds "Famille" (active, for Maman),
 * "Congés" (a planning from tomorrow, inactive), an active primary and a default greeting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VVMApplication.class, shadows = JdkXmlShadow.class)
public class GreetingsScreensTest {

    /**
     * One host per test instance; the tests use it to launch the activity, pump and run its
     * looper, and read the intents it started.
     */
    private final AppHost host = new AppHost();
    private VvmSoapService server;
    private SFRVVMMain main;

    @Before
    public void setUp() throws Exception {
        // The static set-up comes first, and the server is read from AppHost.vvm only after it.
        AppHost.setUp();
        server = AppHost.vvm;
        main = host.launch(null);
        // Each test therefore starts from the inbox page.
        host.toPage("/vvm/inbox");
    }

    @After
    public void tearDown() {
        host.tearDown();
    }

    /**
     * The label names the awaited condition for the host's wait.
     */
    private void await(String what, BooleanSupplier condition) throws InterruptedException {
        host.await(what, condition);
    }

    /**
     * Navigation is asynchronous, so this returns only once the activity reports the asked path as
     * its current view id.
     */
    private void open(String path) throws InterruptedException {
        ((VVMApplication) main.getApplication()).navigate(path);
        await(path, () -> path.equals(main.getCurrentViewId()));
    }

    /**
     * Searches the activity's whole window for the list.
     */
    private List<String> titles(int listId) {
        return titles(main.getWindow().getDecorView(), listId);
    }

    /**
     * Collects the title text of each direct child of the list, in display order. A list that is
     * not found gives an empty result rather than an error. Every child must contain the title
     * TextView, or the cast and getText fail.
     */
    private static List<String> titles(View root, int listId) {
        List<String> titles = new ArrayList<String>();
        ViewGroup list = (ViewGroup) root.findViewById(listId);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.ri_main_greeting_title_tv)).getText().toString());
        }
        return titles;
    }

    /**
     * Searches the dedicated, temporary and default sections in that order and returns the first
     * row whose title matches, or null. Waits that use a row check it for null first, since the
     * row may not be listed yet.
     */
    private SFRVVMGreetingView row(String title) {
        for (int listId : new int[] {R.id.annonces_dediees, R.id.annonces_temp, R.id.annonces_defauts}) {
            ViewGroup list = (ViewGroup) main.findViewById(listId);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                TextView tv = (TextView) list.getChildAt(i).findViewById(R.id.ri_main_greeting_title_tv);
                if (tv.getText().toString().equals(title)) {
                    // The row itself, not its title view, is the greeting view returned.
                    return (SFRVVMGreetingView) list.getChildAt(i);
                }
            }
        }
        return null;
    }

    /**
     * Waits until both Famille and Congés are listed, so the list shows the synced greetings
     * rather than an earlier state.
     */
    private void openList() throws InterruptedException {
        open("/ri/main");
        await("the synced greetings", () -> titles(R.id.annonces_dediees).contains("Famille")
                && titles(R.id.annonces_temp).contains("Congés"));
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    /**
     * Returns the message only while the latest dialog is showing. If there is no dialog, it has
     * been dismissed, or it has no custom message view, the result is null.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog != null && dialog.isShowing() ? (TextView) dialog.findViewById(R.id.custom_dialog_message) : null;
        return message != null ? message.getText().toString() : null;
    }

    private String text(int resId) {
        return main.getString(resId);
    }

    @Test
    public void listShowsTheGreetingsInTheirSections() throws Exception {
        openList();

        // Each section holds only its own greeting: Famille in the dedicated list, Congés in the
        // temporary one.
        assertEquals(List.of("Famille"), titles(R.id.annonces_dediees));
        assertEquals(List.of("Congés"), titles(R.id.annonces_temp));
        // The primary greeting is listed under its fixed title; the DEFAULT type is not listed.
        assertEquals(List.of(text(R.string.greeting_123_name_label)), titles(R.id.annonces_defauts));
        // The activate check box mirrors each greeting's active flag as synced from the server.
        assertTrue(((CheckBox) row("Famille").findViewById(R.id.ri_main_greeting_activate_btn)).isChecked());
        assertFalse(((CheckBox) row("Congés").findViewById(R.id.ri_main_greeting_activate_btn)).isChecked());

        // The help button leads to the help page, whose texts must include the greetings help
        // string.
        click(R.id.help_greeting_btn);
        await("the help", () -> "/ri/help".equals(main.getCurrentViewId()));
        assertTrue(host.texts().contains(text(R.string.greetings_help_text)));
    }

    @Test
    public void activatingAGreetingUpdatesTheServerAndTheList() throws Exception {
        openList();

        // Clicking the check box starts the activation of the inactive Congés greeting.
        row("Congés").findViewById(R.id.ri_main_greeting_activate_btn).performClick();

        // The server is checked first and then the row. The row must be checked and its
        // pending-state icon GONE, and it is looked up again on each poll.
        await("the server", () -> server.describe("Congés").contains("active=true"));
        await("the list", () -> row("Congés") != null
                && ((CheckBox) row("Congés").findViewById(R.id.ri_main_greeting_activate_btn)).isChecked()
                && row("Congés").findViewById(R.id.ri_main_greeting_pendingstate_iv).getVisibility() == View.GONE);
    }

    @Test
    public void aNewGreetingIsCreatedWithItsRecordingAndListed() throws Exception {
        openList();
        // The create button opens the editor page for a new greeting.
        click(R.id.greeting1_create);
        await("the editor", () -> "/ri/parameters".equals(main.getCurrentViewId()));

        ((EditText) main.findViewById(R.id.annonce_name)).setText("Bureau");
        // A caller chosen in the contacts picker, which answers request 11.
        click(R.id.few_contacts_cb);
        // pump lets the click's work run so the picker intent is recorded, and the last intent
        // started is the one checked.
        click(R.id.pick_contact);
        host.pump();
        Intent pick = host.started.get(host.started.size() - 1);
        assertEquals("com.welvelia.android.contacts.action.LIST_ALL_CONTACTS_PHONES", pick.getAction());
        // A single picked caller, returned as a Phone list under the contacts extra.
        Phone paul = new Phone("0633333333", "mobile");
        paul.setDisplayName("Paul");
        Intent picked = new Intent();
        picked.putParcelableArrayListExtra("contacts", new ArrayList<Phone>(List.of(paul)));
        // Delivers the result to the activity as the answer to the picker intent it started.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, picked);
        // The caller grid then shows exactly one entry.
        await("the chosen caller", () -> ((ViewGroup) main.findViewById(R.id.grid_view)).getChildCount() == 1);
        // The first tap starts the recording and the second one stops it.
        click(R.id.action_record_image);
        // The device's microphone: what the recorder writes while it records.
        File take = new File(main.postDeferredCheck().getGreetingsDir(), "record_tmp.amr");
        // 13 bytes are written, 6 for "#!AMR\n" and 7 for "bonjour", which is the number the
        // server's description must end with below.
        FileOutputStream out = new FileOutputStream(take);
        out.write("#!AMR\nbonjour".getBytes("US-ASCII"));
        out.close();
        // Lets 1100 ms of host time pass while recording before the stop tap.
        host.runFor(1100);
        click(R.id.action_record_image);
        // Creating sends the greeting, and the editor then returns to the list.
        click(R.id.create_greeting_btn);

        await("the list again", () -> "/ri/main".equals(main.getCurrentViewId()));
        await("the new greeting", () -> titles(R.id.annonces_dediees).contains("Bureau"));
        // The whole description is used as the failure message, so a failing run shows what the
        // server holds.
        assertTrue(server.describe("Bureau"), server.describe("Bureau").endsWith("sound=13"));
        // The picked caller's number must be in the greeting update that was sent.
        assertTrue(server.lastRequest("updateGreeting").contains("0633333333"));
    }

    @Test
    public void editingTheNameCallersAndPlanningIsSaved() throws Exception {
        openList();
        // A tap on the row body, not on the check box, opens the editor for that greeting.
        row("Congés").findViewById(R.id.inner_layout_greeting).performClick();
        await("the editor", () -> "/ri/parameters".equals(main.getCurrentViewId()));
        ((EditText) main.findViewById(R.id.annonce_name)).setText("Vacances");

        // The time page opens with all day unchecked for Congés, which has start hours.
        click(R.id.time_splot);
        await("the times", () -> "/ri/timesplot".equals(main.getCurrentViewId()));
        CheckBox allDay = (CheckBox) main.findViewById(R.id.all_day_cb);
        assertFalse(allDay.isChecked());
        allDay.performClick();
        click(R.id.ok_btn);
        await("the editor again", () -> "/ri/parameters".equals(main.getCurrentViewId()));
        // Back in the editor, the time field shows the all-day label.
        assertEquals(text(R.string.all_day), ((TextView) main.findViewById(R.id.time_splot_value_tv)).getText().toString());

        click(R.id.recurrence_layout);
        await("the days", () -> "/ri/recurrencesplot".equals(main.getCurrentViewId()));
        ViewGroup days = (ViewGroup) main.findViewById(R.id.day_recurrence_lv);
        // Checks only the first day row and unchecks every other, which the editor then shows as
        // the txtLundi string.
        for (int i = 0; i < days.getChildCount(); i++) {
            ((CheckBox) days.getChildAt(i).findViewById(R.id.recurrence_day_check)).setChecked(i == 0);
        }
        click(R.id.validate_recurr_btn);
        await("the editor once more", () -> "/ri/parameters".equals(main.getCurrentViewId()));
        assertEquals(text(R.string.txtLundi), ((TextView) main.findViewById(R.id.recurrence_value_tv)).getText().toString().trim());

        // Saving sends updateGreeting under the new name.
        click(R.id.save_greeting_btn);
        await("the saved greeting", () -> server.describe("Vacances") != null);
        String sent = server.lastRequest("updateGreeting");
        // A day mask of 1 stands for the single first day, and there must be no start time because
        // all day was chosen.
        assertTrue(sent, sent.contains("<obj1:dayMask>1</obj1:dayMask>") && !sent.contains("<obj1:startTime>"));

        // The second part edits the callers of Famille.
        await("the list", () -> titles(R.id.annonces_dediees).contains("Famille"));
        row("Famille").findViewById(R.id.inner_layout_greeting).performClick();
        await("the callers", () -> "/ri/parameters".equals(main.getCurrentViewId()));
        // Ticking the hidden-callers option must add ANONYMOUS to the callers sent, while
        // Famille's existing number 0622222222 is kept.
        click(R.id.hidden_contacts_cb);
        click(R.id.save_greeting_btn);
        await("the callers sent", () -> server.lastRequest("updateGreeting").contains("ANONYMOUS"));
        assertTrue(server.lastRequest("updateGreeting").contains("0622222222"));
    }

    @Test
    public void aPlanningDateInThePastIsRefused() throws Exception {
        openList();
        row("Congés").findViewById(R.id.inner_layout_greeting).performClick();
        await("the editor", () -> "/ri/parameters".equals(main.getCurrentViewId()));
        click(R.id.date_splot);
        await("the dates", () -> "/ri/datesplot".equals(main.getCurrentViewId()));

        // A date one month back from now, which is always in the past.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        click(R.id.pickDateTo);
        // The picker opened by pickDateTo is the latest dialog. Its listener is called directly,
        // as if the user had chosen the date.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(),
                lastMonth.get(Calendar.YEAR), lastMonth.get(Calendar.MONTH), lastMonth.get(Calendar.DAY_OF_MONTH));
        click(R.id.ok_btn);
        // Validation shows the past-date error in the custom dialog.
        await("the refusal", () -> text(R.string.date_date_past_exception).equals(dialogMessage()));

        // Half a second later the page has still not moved back to the editor.
        host.runFor(500);
        assertEquals("/ri/datesplot", main.getCurrentViewId());
    }

    @Test
    public void deletingAGreetingRemovesIt() throws Exception {
        openList();
        // A long press asks for confirmation of the deletion, and true means the press was
        // handled.
        assertTrue(row("Congés").findViewById(R.id.inner_layout_greeting).performLongClick());
        assertEquals(text(R.string.text_delete), dialogMessage());
        // The positive button confirms the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();

        await("the server", () -> server.describe("Congés") == null);
        await("the list", () -> titles(R.id.annonces_temp).isEmpty());
        // Once the temporary section is empty, the sample_greeting_2 view is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.sample_greeting_2).getVisibility());
    }

    @Test
    public void settingsShowTheProfileAndAChangedOptionIsSentAndKept() throws Exception {
        open("/ri/settings");
        // The page has loaded the profile once the text alert option is checked; the other four
        // options start off.
        await("the profile", () -> ((CheckBox) main.findViewById(R.id.alert_texto_cb)).isChecked());
        assertFalse(((CheckBox) main.findViewById(R.id.alert_icon_cb)).isChecked());
        assertFalse(((CheckBox) main.findViewById(R.id.ecoute_discrete_cb)).isChecked());
        assertFalse(((CheckBox) main.findViewById(R.id.mode_repondeur_cb)).isChecked());
        assertFalse(((CheckBox) main.findViewById(R.id.transfer_message_email_cb)).isChecked());

        // One option is ticked and then validated, and the server's callScreeningState must become
        // true.
        click(R.id.ecoute_discrete_cb);
        click(R.id.validate_screen_btn);
        await("the server", () -> "true".equals(server.profileValue("callScreeningState")));

        // Leaving and coming back reloads the page, and the option must still be checked.
        open("/ri/main");
        open("/ri/settings");
        await("the kept option", () -> ((CheckBox) main.findViewById(R.id.ecoute_discrete_cb)).isChecked());
    }

    @Test
    public void aSecretCodeOfFewerThanFourDigitsIsRefused() throws Exception {
        open("/ri/settings");
        await("the profile", () -> ((CheckBox) main.findViewById(R.id.alert_texto_cb)).isChecked());
        click(R.id.modify_btn);
        ((EditText) main.findViewById(R.id.new_code_value)).setText(" 12 ");
        click(R.id.validate_btn);
        // The refusal comes at once, and 500 ms later no updateProfile has been sent.
        assertEquals(text(R.string.secret_code_value_exception), dialogMessage());
        host.runFor(500);
        assertNull(server.lastRequest("updateProfile"));
    }

    @Test
    public void leavingTheSettingsWithUnsavedChangesAsksFirst() throws Exception {
        open("/ri/settings");
        await("the profile", () -> ((CheckBox) main.findViewById(R.id.alert_texto_cb)).isChecked());
        click(R.id.alert_miss_message_cb);

        // Selecting the layout_button2 item with an unsaved change asks for confirmation instead
        // of leaving.
        main.onItemSelected(R.id.layout_button2);
        assertEquals(text(R.string.confirm_option_validation), dialogMessage());
        // While the question is open the page stays on settings.
        host.runFor(500);
        assertEquals("/ri/settings", main.getCurrentViewId());

        // "OK" leaves without saving.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_negative).performClick();
        await("the greetings", () -> "/ri/main".equals(main.getCurrentViewId()));
        assertNull(server.lastRequest("updateProfile"));
    }

    /**
     * Builds a greeting that is already in sync and uses the same text for its id and its label.
     */
    private static GreetingMedia greeting(String id, GreetingType type, boolean active, GreetingCategory category) {
        GreetingMedia g = new GreetingMedia(SyncAction.NONE);
        g.setIdText(id);
        g.setLabel(id);
        g.setType(type);
        g.setActive(active);
        g.setCategory(category);
        return g;
    }

    /**
     * Reads the activate check box of the row at index; an index past the list's end fails.
     */
    private static boolean checked(View root, int listId, int index) {
        ViewGroup list = (ViewGroup) root.findViewById(listId);
        return ((CheckBox) list.getChildAt(index).findViewById(R.id.ri_main_greeting_activate_btn)).isChecked();
    }

    @Test
    public void greetingsFallInTheirSectionsAndTheFirstActivePersonalizedIsTheDefault() throws Exception {
        open("/ri/main");
        // Paul is attached to both Amis and Réunion.
        VVMGreetingContact friend = new VVMGreetingContact();
        friend.setName("Paul");
        friend.addPhoneNumber("0633333333");
        GreetingMedia primary = greeting("200", GreetingType.PRIMARY, true, GreetingCategory.UNCONDITIONAL);
        GreetingMedia name = greeting("201", GreetingType.NAME, false, GreetingCategory.UNCONDITIONAL);
        GreetingMedia always = greeting("Toujours", GreetingType.PERSONALIZED, true, GreetingCategory.UNCONDITIONAL);
        GreetingMedia friends = greeting("Amis", GreetingType.PERSONALIZED, true, GreetingCategory.CONTACTS);
        friends.setContacts(new VVMGreetingContact[] {friend});
        GreetingMedia meeting = greeting("Réunion", GreetingType.PERSONALIZED, false, GreetingCategory.PLANNING);
        meeting.setContacts(new VVMGreetingContact[] {friend});
        meeting.setPlanning(new PlanningPeriod());
        GreetingMedia standard = greeting("Standard", GreetingType.DEFAULT, true, GreetingCategory.UNCONDITIONAL);
        // Partie is marked for deletion, so it is not listed even though it is active.
        GreetingMedia gone = greeting("Partie", GreetingType.PERSONALIZED, true, GreetingCategory.UNCONDITIONAL);
        gone.setState(new SyncStatus(SyncAction.DELETE));

        // The panel is filled directly from the array, without the server.
        GreetingsPanel panel = new GreetingsPanel(main);
        panel.setGreetings(new GreetingMedia[] {primary, name, gone, always, friends, meeting, standard});
        View root = panel.getView();

        assertEquals(List.of("Amis"), titles(root, R.id.annonces_dediees));
        // A planning wins over contacts.
        assertEquals(List.of("Réunion"), titles(root, R.id.annonces_temp));
        // The default section lists the primary and name greetings under their fixed labels and
        // then the unconditional personalized one; Standard, of type DEFAULT, is not listed.
        assertEquals(List.of(text(R.string.greeting_123_name_label), text(R.string.greeting_name_label), "Toujours"),
                titles(root, R.id.annonces_defauts));
        // The active personalized greeting becomes the default one: the primary is no longer checked.
        assertEquals("Toujours", main.postDeferredCheck().getGreetingStore().getPreferences().getStatusMessage());
        // Rows 0 and 1 are the primary and name greetings, and row 2 is Toujours.
        assertFalse(checked(root, R.id.annonces_defauts, 0));
        assertFalse(checked(root, R.id.annonces_defauts, 1));
        assertTrue(checked(root, R.id.annonces_defauts, 2));
        // With a greeting in the dedicated section, sample_greeting_1 is hidden.
        assertEquals(View.GONE, root.findViewById(R.id.sample_greeting_1).getVisibility());
    }
}
