/*
 * Checks, against a local VvmSoapService, how SOAP fault statuses reach the listener as errors,
 * which profile fields updateProfile2 sends under given rights, and that SOAP date-times honour
 * their zone offset. Before each test the service is started and VvmConfig pointed at it, an
 * Events recorder is registered with the VoicemailDataManager singleton, and the profile is taken
 * as a CallPanel. After each test the manager is released and the service stopped. Replies arrive
 * as callbacks, so each step waits on Events.await for the matching event before asserting on its
 * arguments or on the server's recorded state.
 */
package com.welvelia.vvm.calls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvelia.android.applicationmanager.storage.AppPreferences;
import com.welvelia.android.sbtvvm.AuthError;
import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.vvm.calls.soap.SoapUtils;
import com.welvelia.vvm.data.cache.VoicemailDataManager;
import com.welvelia.vvm.data.model.BasicCall;
import com.welvelia.vvm.data.model.ErrorCode;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.PushNotificationMode;
import com.welvelia.vvm.data.model.ResultCode;
import com.welvelia.vvm.data.model.SyncAction;
import com.welvelia.vvm.data.model.SyncStatus;
import com.welvelia.vvm.data.model.VoicemailSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.VvmSoapService;

/**
 * The rules the jobs rest on: how SOAP fault statuses reach the listeners, and which profile
 * fields an update sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VVMApplication.class)
public class VvmWebServiceRulesTest {

    private VvmSoapService server;
    private VoicemailDataManager manager;
    private CallPanel panel;
    private VvmTestSupport.Events events;

    @Before
    public void setUp() throws Exception {
        // Started first so that VvmConfig already names this server's URL when the manager is
        // obtained and sends requests.
        server = VvmTestSupport.startStandIn();
        manager = VoicemailDataManager.getInstance(RuntimeEnvironment.getApplication());
        events = new VvmTestSupport.Events();
        // Registered before any request is made, so no callback from this test is missed.
        manager.submitRequest(events.listener);
        // The cast relies on getProfile returning a CallPanel; its markAsRead, setArchived and
        // requestor drive every request below.
        panel = (CallPanel) manager.getProfile();
    }

    @After
    public void tearDown() {
        manager.release();
        server.stop();
    }

    @Test
    public void faultStatusReachesTheListenerAsItsError() throws Exception {
        // Message_NotFound: the request's own error, with the id as subject
        panel.markAsRead(BasicCall.createCall("msg999"));
        // The first argument of onError3 is the error code; the second carries the fault text with
        // its status, and the third holds the subject ids.
        Object[] error = events.await("onError3", ErrorCode.MARK_AS_READ_ERROR);
        assertTrue(((String) error[1]).contains("status:Message_NotFound"));
        assertArrayEquals(new String[] {"msg999"}, (String[]) error[2]);

        // Greeting_LabelAlreadyUsed: the subject is the stored greeting holding the label
        panel.setArchived(true);
        // The loop below expects the greeting store to hold "Famille" once this status change has
        // arrived; otherwise family stays null.
        events.await("onStatusChanged", null);
        GreetingMedia family = null;
        for (GreetingMedia g : manager.getGreetingStore().getGreetings()) {
            if (g.getLabel().equals("Famille")) {
                family = g;
            }
        }
        // Giving the greeting a label that another stored greeting already uses, and flagging it
        // for UPDATE, makes the save send an update that the server refuses with
        // Greeting_LabelAlreadyUsed.
        family.setLabel("Annonce principale");
        family.setState(new SyncStatus(SyncAction.UPDATE));
        panel.saveGreetingWithFlag(family, false);
        error = events.await("onError3", ErrorCode.SET_GREETING_ERROR_LABEL_ALREADY_USED);
        // The error's subject is the other greeting that owns the label, not the edited one; the
        // server still knows "Famille", so the refused rename was not applied.
        assertEquals("Annonce principale", ((GreetingMedia) error[2]).getLabel());
        assertFalse(((GreetingMedia) error[2]).getId().isSameAs(family.getId()));
        assertTrue(server.describe("Famille") != null);

        // Generic_FailedAgsAuthentication: the request's own error, then the AGS error; a refused
        // mark-as-read is not queued for a retry
        AppPreferences.saveCredentials(RuntimeEnvironment.getApplication(), "0612345678", "wrong");
        panel.markAsRead(BasicCall.createCall("msg100"));
        events.await("onError3", ErrorCode.MARK_AS_READ_ERROR);
        events.await("onAgsError", AuthError.FAILED_AGS_AUTHENTICATION);
        // No retry is pending and the server still holds msg100 as a new message, so the refused
        // request changed nothing.
        assertFalse(manager.isRetryBusy());
        assertTrue(server.describe("msg100").contains("status=NEW_MSG"));
    }

    @Test
    public void profileUpdateSendsOnlyTheChangedFieldsTheRightsAllow() throws Exception {
        // last is the profile as last known and changed is the wanted one; they differ in the
        // outgoing call, call screening and SMS notification states.
        VoicemailSettings last = new VoicemailSettings();
        last.setPushMailNotificationState(PushNotificationMode.DISABLE);
        VoicemailSettings changed = new VoicemailSettings();
        changed.setPushMailNotificationState(PushNotificationMode.DISABLE);
        changed.setOutCallActive(true);
        changed.setCallScreenActive(true);
        changed.setSMSNotifActive(true);

        // Rights 2 allow the call screening state only (bit 1).
        panel.requestor.updateProfile2(changed, last, new TenFlags("2"));
        events.await("onSuccess", ResultCode.SET_PROFILE_OK);
        String sent = server.lastRequest("updateProfile");
        assertTrue(sent.contains("<obj:callScreeningState>True</obj:callScreeningState>"));
        assertFalse(sent.contains("callNotificationState"));
        assertFalse(sent.contains("smsNotificationState"));
        // Confirms that the server applied the screening change, not just received it.
        assertEquals("true", server.profileValue("callScreeningState"));

        // With nothing the rights allow left to change, nothing is sent and the update succeeds.
        panel.requestor.updateProfile2(changed, changed, new TenFlags("1023"));
        events.await("onSuccess", ResultCode.SET_PROFILE_OK);
        assertEquals(sent, server.lastRequest("updateProfile"));
    }

    @Test
    public void dateTimesAreReadWithTheirZone() {
        // Both strings name the same instant, one in UTC and one with a +02:00 offset and a clock
        // two hours ahead, so parseDateMillis must apply the offset rather than read the time as
        // local.
        assertEquals(1220466088000L, SoapUtils.parseDateMillis("2008-09-03T18:21:28Z"));
        assertEquals(1220466088000L, SoapUtils.parseDateMillis("2008-09-03T20:21:28+02:00"));
    }
}
