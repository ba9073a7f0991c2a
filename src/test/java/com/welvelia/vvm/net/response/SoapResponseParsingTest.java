package com.welvelia.vvm.net.response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.welvelia.vvm.calls.UrlMessage;
import com.welvelia.vvm.calls.soap.VvmFrontRequest;
import com.welvelia.vvm.connection.HttpConnectionManager;
import com.welvelia.vvm.credentials.AuthSchemeManager;
import com.welvelia.vvm.data.model.Call;
import com.welvelia.vvm.data.model.CallStatus;
import com.welvelia.vvm.data.model.CustomerPath;
import com.welvelia.vvm.data.model.GreetingMedia;
import com.welvelia.vvm.data.model.GreetingType;
import com.welvelia.vvm.data.model.LineConfiguration;
import com.welvelia.vvm.data.model.PushNotificationMode;
import com.welvelia.vvm.data.model.VoicemailAccount;
import com.welvelia.vvm.data.model.VoicemailSettings;
import com.welvelia.vvm.download.Base64;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.VvmSoapService;

/**
 * Each VVM server answer, sent by the SOAP stand-in and read through VvmFrontRequest, becomes the
 * model the app stores.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoapResponseParsingTest {

    private VvmSoapService server;
    private VvmFrontRequest request;

    @Before
    public void setUp() throws Exception {
        server = VvmSoapService.start(0);
        request = new VvmFrontRequest(new HttpConnectionManager(RuntimeEnvironment.getApplication()), server.url(), server.url());
        request.setCredentialStore(new AuthSchemeManager());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void authenticateGivesTheLineWithItsLimitsAndRights() throws Exception {
        LineConfiguration config = ((PhoneLinesResponseHandler) request.sendRequest("<web:authenticate/>")).buildResult();

        VoicemailAccount line = config.findMobileLine();
        assertEquals("0612345678", line.getPhoneNumber());
        assertEquals(CustomerPath.ACTIVE, line.getCustomerPath());
        assertEquals("ACT", line.getCode());
        assertEquals(8, line.getGreetingMax());
        assertEquals(4, line.getActiveGreetingMax());
        assertEquals(20, line.getContactMaxPerGreeting());
        assertTrue(line.getProfileRights().canEditSecretCode());
        assertTrue(line.getProfileRights().isTextNotificationEditable());
        assertArrayEquals(new String[] {"0612345678"}, config.getAvailableLines());
        assertTrue(config.getDeviceIdentifier().startsWith("DEV-"));
    }

    @Test
    public void getMessagesGivesInboxAndTrashCalls() throws Exception {
        Call[] calls = ((GetMessagesResponse) request.sendRequest("<web:getMessages/>")).getCalls();

        assertEquals(3, calls.length);
        assertEquals("msg100", calls[0].getCallId().getValue());
        assertEquals("0611111111", calls[0].getOriginator());
        assertEquals(CallStatus.NEW, calls[0].getStatus());
        assertEquals(12, calls[0].getDuration());
        assertFalse(calls[0].isTrash());
        assertEquals(CallStatus.READ, calls[1].getStatus());
        assertTrue(calls[2].isTrash());
        assertTrue(calls[0].getDate() > 0);
    }

    @Test
    public void getMessageByIdGivesTheAudioUrl() throws Exception {
        UrlMessage message = ((GetMessageByIdResponseParser) request.sendRequest(
                "<web:getMessageById><web:id>msg101</web:id><web:format>AMR</web:format></web:getMessageById>")).getResponse();

        assertEquals(25, message.getDuration());
        assertTrue(message.getUrl(), message.getUrl().endsWith("/audio/msg101/msg101-dl.amr"));
    }

    @Test
    public void greetingsProfileAndSoundAreRead() throws Exception {
        GreetingMedia[] greetings = ((GetGreetingsResponseParser) request.sendRequest("<web:getGreetings/>")).getGreetings();
        assertEquals(4, greetings.length);
        assertEquals(GreetingType.PERSONALIZED, greetings[2].getType());
        assertEquals("Famille", greetings[2].getLabel());
        assertTrue(greetings[2].isActive());
        assertEquals("Maman", greetings[2].getContacts()[0].getName());

        VoicemailSettings profile = ((ProfileResponse) request.sendRequest("<web:getProfile/>")).getProfile();
        assertTrue(profile.isSMSNotifActive());
        assertFalse(profile.isCallScreenActive());
        assertEquals(PushNotificationMode.DISABLE, profile.getPushMailNotificationState());

        String id = greetings[2].getId().getValue();
        GreetingSoundResponseHandler sound = (GreetingSoundResponseHandler) request.sendRequest(
                "<web:getGreetingSound><web:greetingId>" + id + "</web:greetingId></web:getGreetingSound>");
        ByteArrayOutputStream decoded = new ByteArrayOutputStream();
        Base64.decode(sound.getFileContent(), decoded);
        assertArrayEquals(server.sound(id), decoded.toByteArray());
    }

    @Test
    public void aFaultGivesItsStatus() throws Exception {
        try {
            request.sendRequest("<web:getMessageById><web:id>nope</web:id><web:format>AMR</web:format></web:getMessageById>");
            fail();
        } catch (SoapFaultException e) {
            assertEquals("Message_NotFound", e.getStatus());
        }
    }
}
