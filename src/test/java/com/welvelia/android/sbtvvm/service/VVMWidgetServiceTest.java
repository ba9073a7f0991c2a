/*
 * Places the home-screen widget through ShadowAppWidgetManager, which starts VVMWidgetService,
 * then drives that service with the intents the widget's clicks start. A data SMS built with
 * SMSReceiverTest's helpers makes VVMService sync with the local voicemail server. The tests read
 * the widget's current views: the caller, the duration, the play/pause image and whether it shows
 * as active. One test plays, pauses and stops the newest message; the other switches airplane mode
 * and the SIM state. tearDown destroys both services and resets VVMService and the data manager so
 * the next test starts from an empty store.
 */
package com.welvelia.android.sbtvvm.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelia.android.applicationmanager.modules.InitialCheckResult;
import com.welvelia.android.applicationmanager.storage.AppPreferences;
import com.welvelia.android.sbtvvm.R;
import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.android.sbtvvm.activity.AppHost;
import com.welvelia.android.sbtvvm.receiver.SMSReceiverTest;
import com.welvelia.android.sbtvvm.widget.SFRVVMWidget;
import com.welvelia.vvm.calls.VvmTestSupport;
import com.welvelia.vvm.data.cache.VoicemailDataManager;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;

import standin.VvmSoapService;

/** The home-screen widget: placed, it shows the newest message and plays it through its service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VVMApplication.class, shadows = WidgetHostShadow.class)
public class VVMWidgetServiceTest {
    private Application app;
    private VvmSoapService server;
    private ShadowTelephonyManager telephony;
    private ServiceController<VVMWidgetService> controller;
    private ShadowAppWidgetManager widgets;
    private int widgetId;
    /**
     * Each startCommand to the widget service takes the next value, starting at 1 in setUp, so
     * every command has its own start id.
     */
    private int startId = 1;
    /**
     * Stays null until the first notification SMS. notifiedAfterSms builds it once and reuses it
     * for later SMSs, and tearDown destroys it only if it was built.
     */
    private ServiceController<VVMService> sms;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = VvmTestSupport.startStandIn();
        // a data manager left by an earlier test holds that test's store
        VoicemailDataManager.getInstance(app).release();
        AppHost.device();
        telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // The startup checks stored this SIM as the one the app was set up with
        InitialCheckResult sim = new InitialCheckResult();
        sim.simId = "89331000000000000001";
        AppPreferences.saveSimIdentity(app, sim);
        // Every media source reports a 12000 ms duration and no preparation delay, which is why
        // the widget shows "12 s" below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));

        // Placing the widget updates it, which starts its service
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Creating the widget triggers its update, and that update is what starts the service read
        // on the next line.
        widgetId = widgets.createWidget(SFRVVMWidget.class, R.layout.widget);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(VVMWidgetService.class.getName(), start.getComponent().getClassName());
        // This controller is kept so deliver() can hand the same service instance each later
        // intent.
        controller = Robolectric.buildService(VVMWidgetService.class, start).create().startCommand(0, startId++);
    }

    @After
    public void tearDown() {
        controller.destroy();
        if (sms != null) {
            sms.destroy();
        }
        VVMService.reset(app);
        VoicemailDataManager.getInstance(app).release();
        server.stop();
    }

    private void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 20 s, idling the main looper on each pass so work posted
        // from other threads runs, and fails with the name of what was awaited.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
        }
    }

    /** The widget as the home screen shows it now. */
    private View widget() {
        // Returns the view as it was last updated, so the helpers read it anew each time instead
        // of holding an older view.
        return widgets.getViewFor(widgetId);
    }

    private String text(int id) {
        return ((TextView) widget().findViewById(id)).getText().toString();
    }

    private int image(int id) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so it can be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) widget().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private boolean active() {
        // Both must hold: the active layer is visible and the background is widget_bandeau.
        return widget().findViewById(R.id.widget_active).getVisibility() == View.VISIBLE
                && image(R.id.widget_image_background) == R.drawable.widget_bandeau;
    }

    /** Hands the service the intent that was started for it (a click, or the app's own request). */
    private void deliver(Intent intent) {
        // Checks that the captured intent targets the widget service before the test reuses this
        // controller for it.
        assertEquals(VVMWidgetService.class.getName(), intent.getComponent().getClassName());
        controller.withIntent(intent).startCommand(0, startId++);
    }

    private boolean playing() {
        PlaybackController playback = controller.get().playbackController;
        // Before the first play there is no playback controller or player, so each step is checked
        // for null and playing() reads false.
        return playback != null && playback.audioPlayer != null && playback.audioPlayer.isPlaying();
    }

    private void showsTheNewestMessage() throws InterruptedException {
        VoicemailDataManager.getInstance(app).getProfile().setEnabled(true);
        // the views are pushed from the sync's thread
        await("the newest message on the widget", () -> "0611111111".equals(text(R.id.widget_caller_name)) && active());
    }

    /** The operator's notification SMS, through SMSReceiver and VVMService; the status bar's text once it shows. */
    private String notifiedAfterSms() throws InterruptedException {
        Intent start = SMSReceiverTest.receive(app, SMSReceiverTest.pdu("8860", SMSReceiverTest.PORT_HEADER));
        // The first SMS builds VVMService. Later SMSs pass the new intent to the same service with
        // start id 2.
        if (sms == null) {
            sms = Robolectric.buildService(VVMService.class, start).create().startCommand(0, 1);
        } else {
            sms.withIntent(start).startCommand(0, 2);
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for the notification under the id the sync posts it with, then returns its ticker
        // text.
        await("the notification", () -> shadowOf(nm).getNotification(34912) != null);
        return shadowOf(nm).getNotification(34912).tickerText.toString();
    }

    @Test
    public void widgetShowsTheNewestMessageAndPlaysPausesAndStopsIt() throws Exception {
        // the line's three messages are new to the device
        assertEquals("3 nouveaux messages vocaux", notifiedAfterSms());
        // The newest of the three messages is from 0611111111, and the widget must show it as
        // active.
        showsTheNewestMessage();
        assertEquals("12 s", text(R.id.widget_duration));
        assertEquals(R.drawable.widget_play_btn, image(R.id.widget_play_button));

        widget().findViewById(R.id.widget_play_button).performClick();
        // The click's service start is only recorded by Robolectric, so deliver() hands it to the
        // running service.
        deliver(shadowOf(app).getNextStartedService());
        await("playback", this::playing);
        assertEquals(R.drawable.widget_pause_btn, image(R.id.widget_play_button));
        // Playing also marks the message as read on the server; the test waits until msg100's
        // status there has changed.
        await("the message marked read on the server", () -> server.describe("msg100").contains("status=ARC_MSG"));

        // a second click pauses
        widget().findViewById(R.id.widget_play_button).performClick();
        deliver(shadowOf(app).getNextStartedService());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(playing());
        assertEquals(R.drawable.widget_play_btn, image(R.id.widget_play_button));

        // played again, then stopped when the app comes to the front
        widget().findViewById(R.id.widget_play_button).performClick();
        deliver(shadowOf(app).getNextStartedService());
        await("playback", this::playing);
        // The stop action that the app sends when it comes to the front; after it, playback is off
        // and the play image is back.
        deliver(new Intent(app, VVMWidgetService.class).setAction("com.welvelia.android.vvm.widgetstopplay"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(playing());
        assertEquals(R.drawable.widget_play_btn, image(R.id.widget_play_button));

        // a message is left, and the next SMS counts it alone: the played one is no longer new
        server.addMessage("0633333333", System.currentTimeMillis(), 5, "Inbox", "NEW_MSG");
        assertEquals("1 nouveau message vocal", notifiedAfterSms());
    }

    /** The device switches airplane mode (the setting, read through System as older code does) and tells the apps. */
    private void airplaneMode(boolean on) {
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);
        Settings.System.putInt(app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, on ? 1 : 0);
        // Receivers run on the main looper, so idling right after the broadcast lets the widget
        // update before active() is checked.
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", on));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void airplaneModeAndSimChangesTurnTheWidgetOffAndOn() throws Exception {
        showsTheNewestMessage();

        airplaneMode(true);
        assertFalse(active());
        airplaneMode(false);
        assertTrue(active());

        // An absent SIM turns the widget off, and a SIM that is ready again turns it back on; each
        // change is announced with a SIM_STATE_CHANGED broadcast.
        telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(active());
        telephony.setSimState(TelephonyManager.SIM_STATE_READY);
        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(active());
    }
}
