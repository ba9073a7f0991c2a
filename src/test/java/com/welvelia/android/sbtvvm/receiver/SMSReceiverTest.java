package com.welvelia.android.sbtvvm.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.android.sbtvvm.activity.AppHost;
import com.welvelia.android.sbtvvm.service.VVMService;
import com.welvelia.vvm.calls.VvmTestSupport;
import com.welvelia.vvm.data.cache.VoicemailDataManager;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.VvmSoapService;

/** The voicemail server's notification SMS: a data SMS to port 6963 from the voicemail number. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VVMApplication.class)
public class SMSReceiverTest {
    public static final String PORT_HEADER = "0605041b330000";

    private Application app;
    private VvmSoapService server;

    /** An SMS-DELIVER PDU from sender, 8-bit data with the given user data header and "sync". */
    public static byte[] pdu(String sender, String header) {
        StringBuilder hex = new StringBuilder("00").append(header.isEmpty() ? "04" : "44");
        hex.append(String.format("%02x", sender.length())).append("81");
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            hex.append(digits.charAt(i + 1)).append(digits.charAt(i));
        }
        hex.append("00").append("04").append("11101010000000");
        String data = header + "73796e63";
        hex.append(String.format("%02x", data.length() / 2)).append(data);
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /**
     * Sends the data SMS as the system does: an ordered broadcast to the receiver that the manifest
     * declares for the app's port (resolved first, as Robolectric's delivery ignores filter data).
     */
    public static Intent receive(Application app, byte[]... pdus) {
        Intent sms = new Intent("android.intent.action.DATA_SMS_RECEIVED", Uri.parse("sms://localhost:6963"));
        sms.putExtra("pdus", (Object[]) pdus);
        sms.putExtra("format", "3gpp");
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(sms, 0);
        assertEquals(1, receivers.size());
        sms.setClassName(app, receivers.get(0).activityInfo.name);
        app.sendOrderedBroadcast(sms, "android.permission.RECEIVE_SMS");
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.device();
        server = VvmTestSupport.startStandIn();
        // a data manager left by an earlier test holds that test's store
        VoicemailDataManager.getInstance(app).release();
    }

    @After
    public void tearDown() {
        VVMService.reset(app);
        VoicemailDataManager.getInstance(app).release();
        server.stop();
    }

    @Test
    public void notificationSmsSyncsTheMessagesAndNotifiesTheNewCount() throws Exception {
        Intent start = receive(app, pdu("8860", PORT_HEADER));
        assertNotNull(start);
        assertEquals(VVMService.class.getName(), start.getComponent().getClassName());

        Robolectric.buildService(VVMService.class, start).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = null;
        for (long end = System.currentTimeMillis() + 20000; shown == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shown = shadowOf(nm).getNotification(34912);
        }
        assertNotNull(shown);
        // The three messages of the line are new to the device, one of them not listened to yet
        assertEquals("3 nouveaux messages vocaux", shown.tickerText.toString());
        assertEquals(3, VoicemailDataManager.getInstance(app).getGreetingStore().getCalls().length);
    }

    @Test
    public void onlyATriggerSmsFromTheVoicemailNumberStartsTheSync() {
        // another sender
        assertNull(receive(app, pdu("0612345678", PORT_HEADER)));
        // the voicemail number, without the port header
        assertNull(receive(app, pdu("8860", "")));
        // one PDU without the header stops the whole intent
        assertNull(receive(app, pdu("8860", PORT_HEADER), pdu("8860", "")));
        assertNotNull(receive(app, pdu("8860", PORT_HEADER), pdu("8860", PORT_HEADER)));
    }
}
