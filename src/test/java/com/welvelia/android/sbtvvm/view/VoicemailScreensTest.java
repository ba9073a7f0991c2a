/*
 * Drives the voicemail screens of the running app under Robolectric: the inbox list, swipe and
 * long-press selection, the trash, the player's playback and actions, and sending a message's
 * audio as MMS. AppHost launches the main activity, pumps its looper and waits on conditions.
 * Small helpers read the screen and act on it: rows lists each shown row's caller text; tap,
 * longPress and swipe act on rows; click waits for a text to show before clicking it. Each action
 * is checked on screen and then on the server, whose describe returns a record starting with the
 * folder, or null once a message is gone. The media player is set so every sound lasts 12 s, which
 * fixes the seek bar's range.
 */
package com.welvelia.android.sbtvvm.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvelia.android.applicationmanager.activity.JdkXmlShadow;
import com.welvelia.android.contacts.api_compatibility.contacts.Phone;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.android.sbtvvm.activity.AppHost;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.vvm.data.cache.VoicemailDataManager;
import com.welvelia.vvm.data.model.CallId;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.MmscStandin;
import standin.VvmSoapService;

/**
 * The inbox, trash, player and send-MMS jobs, through the pages that SFRVVMMain registers, after
 * the app's own start against the stand-ins. The VVM stand-in holds msg100 (0611111111, new, an
 * hour ago) and msg101 (0622222222, read) in the inbox and msg102 (0144556677) in the trash.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VVMApplication.class, shadows = JdkXmlShadow.class)
public class VoicemailScreensTest {

    /**
     * Launches the activity, pumps the main looper, waits on conditions and records intents
     * started for other apps; torn down after each test.
     */
    private final AppHost host = new AppHost();
    private VvmSoapService server;
    private SFRVVMMain main;

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
        // AppHost.vvm is set by AppHost.setUp, so it is read only after that call.
        server = AppHost.vvm;
        // The device's media player: every sound lasts 12 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
    }

    @After
    public void tearDown() {
        host.tearDown();
    }

    /** Starts the app as the launcher does (on a page, if one is given), past the first launch's notice. */
    private void launch(String page) throws InterruptedException {
        // main is reassigned on each launch, so every helper reads the current activity.
        main = host.launch(page);
        host.toPage(page != null ? page : "/vvm/inbox");
    }

    /** Starts the app on the inbox, once it shows its two messages. */
    private void launchToInbox() throws InterruptedException {
        launch(null);
        // Waiting for both inbox rows makes row indexes 0 and 1 valid in every test that starts
        // here.
        host.await("the messages", () -> rows().size() == 2);
    }

    private ListView list() {
        return (ListView) main.findViewById(R.id.listView);
    }

    /** The callers of the message rows shown, top down. */
    private List<String> rows() {
        List<String> rows = new ArrayList<String>();
        // list() is looked up on each pass, so an empty list comes back while the page has no list
        // view; rows without a caller_name view are skipped.
        for (int i = 0; list() != null && i < list().getChildCount(); i++) {
            TextView caller = (TextView) list().getChildAt(i).findViewById(R.id.caller_name);
            if (caller != null) {
                rows.add(caller.getText().toString());
            }
        }
        return rows;
    }

    private String header() {
        return ((TextView) main.findViewById(R.id.vvmlist_header)).getText().toString();
    }

    private void tap(int row) {
        // row counts among the shown children, so it equals the adapter position only while the
        // first item is at the top.
        list().performItemClick(list().getChildAt(row), row, row);
    }

    private void longPress(int row, int item) {
        // Calls the long-click listener directly, then clicks entry item of the dialog it opens;
        // in the trash test, entry 1 on row 0 empties the inbox.
        list().getOnItemLongClickListener().onItemLongClick(list(), list().getChildAt(row), row, row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** A finger swept to the right over a row, as the list's gesture detector reads it. */
    private void swipe(int row) {
        // 5 px below the row's top edge keeps the whole gesture inside that row.
        int y = list().getChildAt(row).getTop() + 5;
        long t = SystemClock.uptimeMillis();
        // x goes 20, 120, 220, 300 with events 10 ms apart, a 280 px move to the right in 30 ms.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 120}, {MotionEvent.ACTION_MOVE, 220}, {MotionEvent.ACTION_UP, 300}};
        for (int i = 0; i < moves.length; i++) {
            // The down time t is shared by every event of the gesture, while the event time grows
            // by 10 ms each; metaState is 0.
            list().dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, moves[i][0], moves[i][1], y, 0));
        }
        // Pumping lets the selection state the swipe starts show before the caller checks it.
        host.pump();
    }

    private CheckBox checkBox(int row) {
        return (CheckBox) list().getChildAt(row).findViewById(R.id.delete_item_cb);
    }

    private void click(String text) throws InterruptedException {
        // Waits until a view showing this text is on screen, then clicks the view that shown
        // returns.
        host.await("the button " + text, () -> host.shown(text) != null);
        host.shown(text).performClick();
    }

    private void open(String page, Bundle args) throws InterruptedException {
        ((VVMApplication) main.getApplication()).navigate(page, args);
        host.await(page, () -> page.equals(main.getCurrentViewId()));
    }

    private void openPlayer(int row) throws InterruptedException {
        tap(row);
        host.await("the player", () -> "/vvm/player".equals(main.getCurrentViewId()));
    }

    /** The intent that the last click started for another app. */
    private Intent lastStarted() {
        // Pumps first so an intent started by the last click is recorded; the last entry of
        // started is the newest.
        host.pump();
        return host.started.get(host.started.size() - 1);
    }

    @Test
    public void inboxListsTheMessagesNewestFirstUnderTheCountOfNewOnes() throws Exception {
        launchToInbox();

        assertEquals(main.getString(R.string.title_inbox), ((TextView) main.findViewById(R.id.title_text)).getText());
        assertEquals(List.of("0611111111", "0622222222"), rows());
        // Only msg100 is new, hence a count of one.
        assertEquals("1 nouveau message", header());
        assertTrue(host.texts().contains(main.getString(R.string.vvm_inbox_trash_link)));
    }

    @Test
    public void openingAMessagePlaysItsAudioAndMarksItRead() throws Exception {
        launchToInbox();
        openPlayer(0);
        SeekBar bar = (SeekBar) main.findViewById(R.id.progress_vvmplayer);
        View control = main.findViewById(R.id.player_control);
        // The bar's maximum equals the 12000 ms set in setUp; a progress above 0 shows playback
        // has begun.
        host.await("the playback", () -> bar.getMax() == 12000 && bar.getProgress() > 0);
        assertTrue(host.texts().contains("0611111111"));
        // The audio file the app stored for msg100 must match the server's sound byte for byte.
        assertArrayEquals(server.sound("msg100"), Files.readAllBytes(VoicemailDataManager.getInstance(main)
                .getGreetingStore().getCall(new CallId("msg100")).getFile().toPath()));
        // Opening the message updates its record on the server to status=ARC_MSG.
        host.await("the server's read mark", () -> server.describe("msg100").contains("status=ARC_MSG"));

        // Pause, a D-pad step of 5 s, then play again from there on the loudspeaker.
        control.performClick();
        // An unselected control shows the paused state.
        assertFalse(control.isSelected());
        int paused = bar.getProgress();
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // One D-pad right step moves the position by exactly 5000 ms from where playback paused.
        assertEquals(paused + 5000, bar.getProgress());
        main.findViewById(R.id.player_action_speaker_image).performClick();
        control.performClick();
        // After 300 ms of running time the progress must pass the sought position, so playback
        // went on from there and not from the pause point.
        host.runFor(300);
        assertTrue(bar.getProgress() > paused + 5000);
        assertTrue(((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());

        // Leaving the app pauses the playback.
        host.controller.pause();
        // Pausing the activity pauses the player, seen as the control turning unselected.
        assertFalse(control.isSelected());
        host.controller.resume();

        // A full back press, down then up, returns to the inbox, whose header now reads no new
        // message because msg100 was opened.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.await("the inbox", () -> "/vvm/inbox".equals(main.getCurrentViewId()));
        host.await("no new message", () -> main.getString(R.string.vvm_inbox_header_message_none).equals(header()));
    }

    @Test
    public void swipeSelectsMessagesAndDeleteMovesOnlyTheSelectionToTheTrash() throws Exception {
        launchToInbox();
        // Swiping row 0 starts the delete selection with that row checked and the delete buttons
        // shown.
        swipe(0);
        assertEquals(main.getString(R.string.title_inbox_msg_to_delete), ((TextView) main.findViewById(R.id.title_text)).getText());
        assertTrue(checkBox(0).isChecked());
        assertEquals(View.VISIBLE, main.findViewById(R.id.buttons_delete_layout).getVisibility());

        // With nothing selected, the delete is refused.
        checkBox(0).performClick();
        // Unchecking the only checked row leaves nothing selected, so the delete shows an error
        // notice.
        main.findViewById(R.id.delete_btn).performClick();
        assertTrue(host.texts().contains(main.getString(R.string.delete_message_selection_exception)));
        click(main.getString(R.string.ok_btn));

        tap(1);
        // After the tap and a click on its left part, row 1 must end up checked.
        list().getChildAt(1).findViewById(R.id.left_part).performClick();
        assertTrue(checkBox(1).isChecked());
        main.findViewById(R.id.delete_btn).performClick();
        // Only the selected msg101 leaves the list and moves to the server's Trash; msg100 stays
        // in the Inbox and the title returns to the inbox one.
        host.await("the list without it", () -> rows().equals(List.of("0611111111")));
        assertTrue(server.describe("msg101").startsWith("folder=Trash"));
        assertTrue(server.describe("msg100").startsWith("folder=Inbox"));
        assertEquals(main.getString(R.string.title_inbox), ((TextView) main.findViewById(R.id.title_text)).getText());
    }

    @Test
    public void longPressMovesTheMessageToTheTrash() throws Exception {
        launchToInbox();
        // The menu's title is the caller's number, and its first entry is the single delete.
        list().getOnItemLongClickListener().onItemLongClick(list(), list().getChildAt(1), 1, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("0622222222", shadowOf(dialog).getTitle());
        assertEquals(main.getString(R.string.vvm_inbox_longpress_action_delete_single), shadowOf(dialog).getItems()[0]);
        shadowOf(dialog).clickOnItem(0);

        host.await("the list without it", () -> rows().equals(List.of("0611111111")));
        assertTrue(server.describe("msg101").startsWith("folder=Trash"));
    }

    @Test
    public void trashRestoresTheSelectionAndDeletesAllForGood() throws Exception {
        launchToInbox();
        longPress(0, 1);
        host.await("an empty inbox", () -> rows().isEmpty());

        click(main.getString(R.string.vvm_inbox_trash_link));
        // With the inbox emptied, msg100, msg101 and msg102 are all in the trash.
        host.await("the trash", () -> rows().size() == 3);
        assertEquals(main.getString(R.string.title_inbox_trash), ((TextView) main.findViewById(R.id.title_text)).getText());
        swipe(0);
        click(main.getString(R.string.restore_btn));
        // Restoring the swiped top row returns msg100 to the inbox and leaves the other two rows.
        host.await("the trash without it", () -> rows().equals(List.of("0622222222", "0144556677")));
        assertTrue(server.describe("msg100").startsWith("folder=Inbox"));

        click(main.getString(R.string.delete_all_btn));
        host.await("the question", () -> host.texts().contains(main.getString(R.string.confirm_delete_all_text)));
        click(main.getString(R.string.yes));
        // An emptied trash goes back to the inbox.
        host.await("the inbox", () -> "/vvm/inbox".equals(main.getCurrentViewId()) && rows().equals(List.of("0611111111")));
        // Delete all removes both remaining messages from the server, where describe then returns
        // null.
        assertEquals(null, server.describe("msg101"));
        assertEquals(null, server.describe("msg102"));
    }

    /** The phone's contacts: 0622222222 is "Maman", contact 7; nobody else is known. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers only the phone lookup for 0622222222, with one row of id 7, a display name, type
         * 2, no label and the number. addRow fills columns by position and throws unless the
         * projection has exactly five columns. Any other query gets an empty cursor with the
         * requested columns.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.getPath().equals("/phone_lookup/0622222222")) {
                c.addRow(new Object[] {7L, "Maman", 2, null, "0622222222"});
            }
            return c;
        }
        /**
         * The other operations change nothing and return null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void playerCallsBackTextsAndShowsOrAddsTheContact() throws Exception {
        // Registered before launch, so the inbox already shows the contact's name in place of
        // 0622222222.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        launchToInbox();
        assertEquals(List.of("0611111111", "Maman"), rows());
        openPlayer(0);
        Uri tel = Uri.parse("tel:0611111111");

        main.findViewById(R.id.player_call_btn).performClick();
        // lastStarted pumps on each call; read twice with nothing new started, it returns the same
        // intent.
        assertEquals(Intent.ACTION_CALL, lastStarted().getAction());
        assertEquals(tel, lastStarted().getData());
        main.findViewById(R.id.player_action_sms).performClick();
        assertEquals(Intent.ACTION_SENDTO, lastStarted().getAction());
        assertEquals(Uri.parse("sms:0611111111"), lastStarted().getData());
        TextView contact = (TextView) main.findViewById(R.id.player_action_contact);
        // The unknown caller offers adding a contact; the known one in the second message offers
        // showing it instead.
        assertEquals(main.getString(R.string.vvm_player_action_add_contact), contact.getText());
        contact.performClick();
        assertEquals("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", lastStarted().getAction());
        assertEquals(tel, lastStarted().getData());

        // Navigates back without the UI, then opens the known caller's message at row 1.
        open("/vvm/inbox", null);
        openPlayer(1);
        assertTrue(host.texts().containsAll(List.of("Maman", "0622222222")));
        contact = (TextView) main.findViewById(R.id.player_action_contact);
        assertEquals(main.getString(R.string.vvm_player_action_display_contact), contact.getText());
        contact.performClick();
        assertEquals(Intent.ACTION_VIEW, lastStarted().getAction());
        // The contact uri ends with the id 7 from the provider's row.
        assertEquals(Uri.parse("content://com.android.contacts/contacts/7"), lastStarted().getData());
    }

    @Test
    public void playerDeleteTrashesAnInboxMessageAndDeletesATrashedOneForGood() throws Exception {
        launchToInbox();
        openPlayer(1);
        // From the inbox the delete moves msg101 to the trash without a question.
        main.findViewById(R.id.player_delete_btn).performClick();
        host.await("the inbox without it", () -> "/vvm/inbox".equals(main.getCurrentViewId()) && rows().equals(List.of("0611111111")));
        assertTrue(server.describe("msg101").startsWith("folder=Trash"));

        click(main.getString(R.string.vvm_inbox_trash_link));
        host.await("the trash", () -> rows().size() == 2);
        // In the trash, row 1 is msg102, after msg101; deleting it from there asks first, then
        // removes it for good.
        openPlayer(1);
        main.findViewById(R.id.player_delete_btn).performClick();
        assertTrue(host.texts().contains(main.getString(R.string.confirm_delete_single_text)));
        click(main.getString(R.string.yes));
        host.await("the inbox", () -> "/vvm/inbox".equals(main.getCurrentViewId()));
        host.await("the server's delete", () -> server.describe("msg102") == null);
        assertTrue(server.describe("msg101").startsWith("folder=Trash"));
        // The local removal of msg102 is awaited on its own, after the server's delete has been
        // seen.
        host.await("the app's own delete", () -> VoicemailDataManager.getInstance(main).getGreetingStore().getCall(new CallId("msg102")) == null);
    }

    @Test
    public void sendingAsMmsRefusesNoRecipientThenSendsTheAudioToEachOneKept() throws Exception {
        launchToInbox();
        openPlayer(0);
        click(main.getString(R.string.title_transfer));
        host.await("/vvm/sendmms", () -> "/vvm/sendmms".equals(main.getCurrentViewId()));

        // With no recipient the send is refused with a notice that must be dismissed.
        main.findViewById(R.id.activate_btn).performClick();
        assertTrue(host.texts().contains(main.getString(R.string.sendmms_contact_empty)));
        click(main.getString(R.string.alert_dialog_ok));

        // One recipient from the contacts picker (request 11), one typed.
        main.findViewById(R.id.pick_contact).performClick();
        // The picker's answer comes back through receiveResult on the started intent, carrying a
        // list of Phone under contacts.
        Intent pick = lastStarted();
        assertEquals("com.welvelia.android.contacts.action.LIST_ALL_CONTACTS_NOGROUPS_EMAILORPHONE", pick.getAction());
        Phone paul = new Phone("0644444444", "mobile");
        paul.setDisplayName("Paul");
        Intent picked = new Intent().putParcelableArrayListExtra("contacts", new ArrayList<Phone>(List.of(paul)));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, picked);
        host.await("Paul's bubble", () -> host.texts().contains("Paul"));
        // A typed number becomes a bubble at the comma; tapping the bubble takes it off.
        ((EditText) main.findViewById(R.id.at_et)).setText("0655555555,");
        click("0655555555");
        // Tapping the bubble asks for confirmation before the number is removed.
        click(main.getString(R.string.alert_dialog_ok));
        host.await("no bubble", () -> !host.texts().contains("0655555555"));
        ((EditText) main.findViewById(R.id.at_et)).setText("0633333333");
        ((EditText) main.findViewById(R.id.object_et)).setText("Écoute ça");
        // Sends to the picked contact and to 0633333333, which is still typed in the field.
        main.findViewById(R.id.activate_btn).performClick();

        // One MMS per kept recipient, after which the app returns to the player.
        host.await("the two MMS", () -> AppHost.mmsc.received().size() == 2);
        host.await("the player again", () -> "/vvm/player".equals(main.getCurrentViewId()));
        List<String> to = new ArrayList<String>();
        for (MmscStandin.Message mms : AppHost.mmsc.received()) {
            to.addAll(mms.to);
            assertEquals("Écoute ça", mms.from);
            // The first part is text starting with the caller's number; the second is AMR audio,
            // the same bytes as msg100's sound.
            assertTrue(new String(mms.parts.get(0).data, "UTF-8").startsWith("Message de 0611111111 reçu "));
            assertEquals("audio/amr", mms.parts.get(1).contentType);
            assertArrayEquals(server.sound("msg100"), mms.parts.get(1).data);
        }
        // Sorted because the two messages may arrive in either order; each address carries the
        // /TYPE=PLMN suffix.
        to.sort(null);
        assertEquals(List.of("0633333333/TYPE=PLMN", "0644444444/TYPE=PLMN"), to);
    }

    @Test
    public void leavingTheAppOpenedOnAnotherPageReleasesItsPages() throws Exception {
        // Starts on the settings page instead of the inbox; once the lifecycle ends, the activity
        // must be fully destroyed.
        launch("/ri/settings");
        host.controller.pause().stop().destroy();
        assertTrue(main.isDestroyed());
    }
}
