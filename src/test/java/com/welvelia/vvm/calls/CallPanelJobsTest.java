/*
 * Exercises each voicemail operation through VoicemailDataManager and its repository. Each one
 * checks both what the greeting store keeps and what the VvmSoapService server recorded. Before
 * each test the server is started through VvmTestSupport, the manager is taken for the application
 * and an Events listener is registered; the test then triggers work on the repository. Results
 * come back as listener callbacks, so each step waits on a named callback, sometimes with a result
 * code, and reads the arguments it was called with. Messages are synced by enabling the repository
 * and greetings by archiving it.
 */
package com.welvelia.vvm.calls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.vvm.data.cache.VoicemailDataManager;
import com.welvelia.vvm.data.model.Call;
import com.welvelia.vvm.data.model.CallId;
import com.welvelia.vvm.data.model.CallStatus;
import com.welvelia.vvm.data.model.ErrorCode;
import com.welvelia.vvm.data.model.GreetingCategory;
import com.welvelia.vvm.data.model.GreetingId;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.GreetingType;
import com.welvelia.vvm.data.model.LineConfiguration;
import com.welvelia.vvm.data.model.ResultCode;
import com.welvelia.vvm.data.model.SyncAction;
import com.welvelia.vvm.data.model.SyncStatus;
import com.welvelia.vvm.data.model.VoicemailRepository;
import com.welvelia.vvm.data.model.VoicemailSettings;
import com.welvelia.vvm.download.DownloadEvent;
import com.welvelia.vvm.download.DownloadStatus;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.VvmSoapService;

/**
 * The voicemail jobs, each through VoicemailDataManager and CallPanel as the app calls them,
 * against the VVM service stand-in. VoicemailDataManager needs the app's own Application (an
 * SFRApplication).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VVMApplication.class)
public class CallPanelJobsTest {

    /**
     * The mobile line in the server's configuration, used to look up and read the profile.
     */
    private static final String LINE = "0612345678";

    private VvmSoapService server;
    private VoicemailDataManager manager;
    private VoicemailRepository profile;
    /**
     * Records the listener's callbacks so a test can wait for one by method name.
     */
    private VvmTestSupport.Events events;

    @Before
    public void setUp() throws Exception {
        server = VvmTestSupport.startStandIn();
        manager = VoicemailDataManager.getInstance(RuntimeEnvironment.getApplication());
        events = new VvmTestSupport.Events();
        // Registered before any repository call a test makes.
        manager.submitRequest(events.listener);
        profile = manager.getProfile();
    }

    @After
    public void tearDown() {
        // Releases the manager before the server stops.
        manager.release();
        server.stop();
    }

    private Call storedCall(String id) {
        // Looks the call up in the local store, not on the server, and gives null once it has been
        // removed there.
        return manager.getGreetingStore().getCall(new CallId(id));
    }

    /**
     * Here, enabling the repository starts the message sync, and the helper returns once
     * onCallsUpdated has fired.
     */
    private void syncMessages() throws Exception {
        profile.setEnabled(true);
        events.await("onCallsUpdated", null);
    }

    /**
     * Here, archiving starts the greetings sync, and onStatusChanged marks its end.
     */
    private GreetingMedia syncGreetings(String label) throws Exception {
        profile.setArchived(true);
        events.await("onStatusChanged", null);
        return storedGreeting(label);
    }

    /**
     * A linear search by label over the stored greetings, giving null if none matches.
     */
    private GreetingMedia storedGreeting(String label) throws Exception {
        for (GreetingMedia g : manager.getGreetingStore().getGreetings()) {
            if (g.getLabel().equals(label)) {
                return g;
            }
        }
        return null;
    }

    @Test
    public void authenticateStoresTheLineConfiguration() throws Exception {
        profile.refresh();
        // The configuration arrives as the first argument of onConfigUpdated.
        LineConfiguration received = (LineConfiguration) events.await("onConfigUpdated", null)[0];

        assertEquals(LINE, received.findMobileLine().getPhoneNumber());
        LineConfiguration stored = profile.getLineConfiguration();
        assertEquals(LINE, stored.findMobileLine().getPhoneNumber());
        // The stored line allows up to 8 greetings and lets the user change the secret code.
        assertEquals(8, stored.findMobileLine().getGreetingMax());
        assertTrue(stored.findMobileLine().getProfileRights().canEditSecretCode());
    }

    @Test
    public void voicemailListIsFetchedAndStored() throws Exception {
        syncMessages();

        // Three messages are stored: msg100 is new and from 0611111111, and msg102 is in the
        // trash.
        assertEquals(3, manager.getGreetingStore().getCalls().length);
        assertEquals(CallStatus.NEW, storedCall("msg100").getStatus());
        assertEquals("0611111111", storedCall("msg100").getOriginator());
        assertTrue(storedCall("msg102").isTrash());
    }

    @Test
    public void messageAudioIsDownloadedThenDelivered() throws Exception {
        syncMessages();

        profile.fetchCalls(new Call[] {storedCall("msg101")});
        // Waits past any other download events for the one with COMPLETE status, then for the
        // delivery result.
        events.awaitMatching("onServiceResult", args -> ((DownloadEvent) args[0]).getStatus() == DownloadStatus.COMPLETE);
        events.await("onSuccess", ResultCode.DELIVER_MESSAGES_OK);

        // The audio file is named after the message id and must hold exactly the bytes the server
        // serves.
        File audio = storedCall("msg101").getFile();
        assertEquals("msg101.amr", audio.getName());
        assertArrayEquals(server.sound("msg101"), Files.readAllBytes(audio.toPath()));
        assertTrue(server.describe("msg101").contains("delivered=true"));
    }

    @Test
    public void markAsReadUpdatesStoreAndServer() throws Exception {
        syncMessages();

        profile.markAsRead(storedCall("msg100"));
        // onSuccess carries the call id as its second argument, and ids are compared by value.
        assertEquals(new CallId("msg100").getValue(),
                ((CallId) events.await("onSuccess", ResultCode.MARK_HAS_READ_OK)[1]).getValue());

        assertEquals(CallStatus.READ, storedCall("msg100").getStatus());
        assertTrue(server.describe("msg100").contains("status=ARC_MSG"));
    }

    @Test
    public void deliveryIsSentToTheServer() throws Exception {
        syncMessages();

        profile.deliveryCall(storedCall("msg100"));
        events.await("onSuccess", ResultCode.DELIVER_MESSAGES_OK);

        assertTrue(server.describe("msg100").contains("delivered=true"));
    }

    @Test
    public void messageIsMovedToTrash() throws Exception {
        syncMessages();

        // Moving to the trash leaves the stored call with a NONE pending action once done.
        profile.removeGreetings(new Call[] {storedCall("msg100")});
        events.await("onCallIdsDeleted", null);

        assertTrue(storedCall("msg100").isTrash());
        assertEquals(SyncAction.NONE, storedCall("msg100").getPendingState().getAction());
        assertTrue(server.describe("msg100").contains("folder=Trash"));
    }

    @Test
    public void messageIsRestoredFromTrash() throws Exception {
        syncMessages();

        // msg102 came from the sync already in the trash, and restoring it moves it to the inbox.
        profile.restoreGreetings(new Call[] {storedCall("msg102")});
        events.await("onCallIdsReceived", null);

        assertFalse(storedCall("msg102").isTrash());
        assertTrue(server.describe("msg102").contains("folder=Inbox"));
    }

    @Test
    public void messageIsDeleted() throws Exception {
        syncMessages();

        // The message must disappear from both the store and the server, and onCallIdsMoved is the
        // callback awaited.
        profile.deleteGreetings(new Call[] {storedCall("msg101")});
        events.await("onCallIdsMoved", null);

        assertNull(storedCall("msg101"));
        assertNull(server.describe("msg101"));
    }

    @Test
    public void profileIsReadAndStored() throws Exception {
        profile.refresh();
        // The configuration is loaded before the line's profile is asked for.
        events.await("onConfigUpdated", null);

        profile.getProfile(LINE);
        VoicemailSettings read = (VoicemailSettings) events.await("onLineChanged", null)[0];

        assertTrue(read.isOutCallActive());
        assertFalse(read.isCallScreenActive());
        // The store holds the settings read under the line number.
        VoicemailSettings stored = manager.getGreetingStore().getPhoneLine2(LINE);
        assertTrue(stored.isMissedCallActive());
        assertFalse(stored.isSMSIconNotifActive());
    }

    @Test
    public void profileUpdateSendsTheChangedField() throws Exception {
        profile.refresh();
        events.await("onConfigUpdated", null);
        profile.getProfile(LINE);
        events.await("onLineChanged", null);

        // Only call screening is changed on the stored settings, and then the whole object is
        // sent.
        VoicemailSettings edited = manager.getGreetingStore().getPhoneLine2(LINE);
        edited.setCallScreenActive(true);
        profile.setProfile(edited);
        events.await("onSuccess", ResultCode.SET_PROFILE_OK);

        assertEquals("true", server.profileValue("callScreeningState"));
        assertTrue(manager.getGreetingStore().getPhoneLine2(LINE).isCallScreenActive());
    }

    @Test
    public void greetingsAreListedAndStored() throws Exception {
        GreetingMedia family = syncGreetings("Famille");

        // Four greetings are synced: Famille, Congés, Annonce principale and Annonce standard.
        assertEquals(4, manager.getGreetingStore().getGreetings().length);
        assertEquals(GreetingType.PERSONALIZED, family.getType());
        assertEquals("0622222222", family.getContacts()[0].getPhoneNumbers()[0]);
        assertTrue(family.isActive());
        GreetingMedia holidays = storedGreeting("Congés");
        assertEquals(GreetingCategory.PLANNING, holidays.getCategory());
        // Congés is a planning greeting whose period starts at hour 8.
        assertEquals(8, holidays.getPlanning().getStartTime().hour);
    }

    @Test
    public void greetingIsCreatedWithItsSound() throws Exception {
        // The recording is written under the greetings directory with the name the recorder uses,
        // record_tmp.amr.
        File recording = new File(manager.getGreetingsDir(), "record_tmp.amr");
        byte[] sound = "#!AMR\nrecorded greeting".getBytes("US-ASCII");
        Files.write(recording.toPath(), sound);
        GreetingMedia greeting = new GreetingMedia(SyncAction.CREATE);
        greeting.setType(GreetingType.SECONDARY);
        greeting.setLabel("Vacances");
        greeting.setFile(recording);

        // The test waits for onAlertRemoved and then for onSuccess, whose second argument is the
        // created greeting.
        profile.saveGreetingWithFlag(greeting, false);
        events.await("onAlertRemoved", null);
        GreetingMedia created = (GreetingMedia) events.await("onSuccess", ResultCode.CREATE_GREETING_OK)[1];

        String id = created.getId().getValue();
        // The id is followed by a space in the match, so a longer id sharing the prefix would not
        // pass.
        assertTrue(server.describe("Vacances").startsWith("id=" + id + " "));
        assertArrayEquals(sound, server.sound(id));
        GreetingMedia stored = manager.getGreetingStore().getGreeting(new GreetingId(id));
        assertEquals(SyncAction.NONE, stored.getState().getAction());
        // Once synced, the greeting's state is NONE and its file is named after the server id with
        // .amr.
        assertEquals(id + ".amr", stored.getFile().getName());
    }

    @Test
    public void aGreetingWhoseRecordingIsGoneIsNotSentWithoutItsSound() throws Exception {
        // The greeting is the same as in the create test, but no recording is written at its path.
        GreetingMedia greeting = new GreetingMedia(SyncAction.CREATE);
        greeting.setType(GreetingType.SECONDARY);
        greeting.setLabel("Vacances");
        greeting.setFile(new File(manager.getGreetingsDir(), "record_tmp.amr"));

        profile.saveGreetingWithFlag(greeting, false);
        // The failure arrives as onError3 with SET_GREETING_ERROR, and no updateGreeting reaches
        // the server.
        events.await("onError3", ErrorCode.SET_GREETING_ERROR);

        assertNull(server.lastRequest("updateGreeting"));
    }

    @Test
    public void greetingIsActivated() throws Exception {
        GreetingMedia standard = syncGreetings("Annonce standard");

        // Both the active flag and an UPDATE state are set before saving.
        standard.setActive(true);
        standard.setState(new SyncStatus(SyncAction.UPDATE));
        profile.saveGreetingWithFlag(standard, false);
        events.await("onSuccess", ResultCode.UPDATE_GREETING_OK);

        assertTrue(server.describe("Annonce standard").contains("active=true"));
        assertTrue(manager.getGreetingStore().getGreeting(standard.getId()).isActive());
        // Updating adds no greeting, so the store still holds four.
        assertEquals(4, manager.getGreetingStore().getGreetings().length);
    }

    @Test
    public void greetingUpdateKeepsTheIdsOfItsCallers() throws Exception {
        GreetingMedia family = syncGreetings("Famille");

        // Nothing is changed except the UPDATE state.
        family.setState(new SyncStatus(SyncAction.UPDATE));
        profile.saveGreetingWithFlag(family, false);
        events.await("onSuccess", ResultCode.UPDATE_GREETING_OK);

        // The caller id 7 that came with the synced contact must be sent back in the update.
        assertTrue(server.lastRequest("updateGreeting").contains("<obj1:contactId>7</obj1:contactId>"));
    }

    @Test
    public void greetingIsDeleted() throws Exception {
        GreetingMedia family = syncGreetings("Famille");

        // The greeting keeps the state the sync gave it, and this save must end in
        // DELETE_GREETING_OK.
        profile.saveGreeting(family);
        events.await("onSuccess", ResultCode.DELETE_GREETING_OK);

        assertNull(server.describe("Famille"));
        assertNull(manager.getGreetingStore().getGreeting(family.getId()));
    }

    @Test
    public void greetingSoundIsFetched() throws Exception {
        GreetingMedia primary = syncGreetings("Annonce principale");

        profile.getGreetingSound(primary);
        Object[] result = events.awaitMatching("onServiceResult",
                args -> ((DownloadEvent) args[0]).getStatus() == DownloadStatus.COMPLETE);

        // The file comes from the COMPLETE event and must hold the server's sound for the primary
        // greeting's id.
        File file = ((DownloadEvent) result[0]).getFile();
        assertNotNull(file);
        assertArrayEquals(server.sound(primary.getId().getValue()), Files.readAllBytes(file.toPath()));
    }
}
