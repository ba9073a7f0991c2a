/*
 * Checks the push alert path under Robolectric. A C2DM RECEIVE broadcast must start
 * VVMAlertService, which posts a notification and starts VVMAlertDialogActivity, and the dialog's
 * positive button then opens the alert's link and clears the notification. A second test starts
 * the dialog activity directly with an end time and advances the main looper past it. A third test
 * sends a REGISTRATION broadcast and follows it through IpRegistrationService into AlertingPrefs.
 * Each test idles the main looper after a broadcast so the receiver runs, then checks the service
 * intent it started through nextStartedService before building that service by hand.
 */
package com.welvelia.android.sbtvvm.alerting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.welvelia.android.applicationmanager.alerting.AlertService;
import com.welvelia.android.applicationmanager.alerting.AlertingPrefs;
import com.welvelia.android.applicationmanager.alerting.ip.IpRegistrationService;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlertingTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The test app sends the C2DM broadcasts itself, so it is given the sender permission that
        // such receivers may require; without it those broadcasts may not reach them.
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
    }

    /** The started service intent, checked to resolve through the manifest to the expected service. */
    private Intent nextStartedService(Class<?> expected) {
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        // With flags 0 this resolves against the manifest and gives null when no declared service
        // matches, so a started intent that names no declared service fails here with that intent
        // in the message.
        ResolveInfo info = app.getPackageManager().resolveService(started, 0);
        assertNotNull("no manifest service for " + started, info);
        assertEquals(expected.getName(), info.serviceInfo.name);
        return started;
    }

    @Test
    public void pushedAlertShowsTheAlertDialog() {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.addCategory(app.getPackageName());
        push.putExtra("url", "sfrvvmsbt://com.welvelia.android.sbtvvm/vvm/inbox");
        push.putExtra("view", "alert-42");
        push.putExtra("alert", "Nouveau service disponible");
        // An end time that cannot be read as a date must not stop the alert: the notification and
        // the dialog are still expected below.
        push.putExtra("endtime", "not a date");
        app.sendBroadcast(push);
        // Idling the main looper delivers the broadcast, so the receiver has run and its service
        // start has been recorded by the time it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent alert = nextStartedService(VVMAlertService.class);
        // Robolectric only records a started service, so the test builds it from the captured
        // intent and runs onStartCommand itself.
        Robolectric.buildService(VVMAlertService.class, alert).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(AlertService.NOTIFICATION_ID));

        Intent show = shadowOf(app).getNextStartedActivity();
        assertEquals(VVMAlertDialogActivity.class.getName(), show.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its dialog already shows
        // when getLatestDialog reads it.
        VVMAlertDialogActivity activity = Robolectric.buildActivity(VVMAlertDialogActivity.class, show).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Nouveau service disponible", shadowOf(dialog).getMessage().toString());

        // "Voir" opens the alert's link with its id and ends the alert
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("sfrvvmsbt://com.welvelia.android.sbtvvm/vvm/inbox", view.getDataString());
        assertEquals("alert-42", view.getStringExtra("com.welvelia.android.applicationmanager.alert.id"));
        assertTrue(activity.isFinishing());
        // Ending the alert also cancels the notification posted by the service, so looking up its
        // id now finds nothing.
        assertEquals(null, shadowOf(nm).getNotification(AlertService.NOTIFICATION_ID));
    }

    @Test
    public void alertClosesItselfAtItsEndTime() {
        Intent show = new Intent(app, VVMAlertDialogActivity.class)
                .putExtra("com.welvelia.android.applicationmanager.alert.id", "alert-7")
                .putExtra("com.welvelia.android.applicationmanager.alert.message", "Maintenance ce soir")
                .putExtra("com.welvelia.android.applicationmanager.alert.uri", "http://127.0.0.1/maintenance")
                .putExtra("com.welvelia.android.applicationmanager.alert.end_time", System.currentTimeMillis() + 60000L);
        VVMAlertDialogActivity activity = Robolectric.buildActivity(VVMAlertDialogActivity.class, show).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The end time is 60 s ahead. After 30 s of looper time the activity is still open, and
        // after another 31 s (61 s in all) it is past the end, has finished and has dismissed its
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(activity.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void registrationIsForwardedAndSaved() throws Exception {
        Intent reg = new Intent("com.google.android.c2dm.intent.REGISTRATION");
        reg.addCategory(app.getPackageName());
        reg.putExtra("registration_id", "reg-123");
        app.sendBroadcast(reg);
        shadowOf(Looper.getMainLooper()).idle();

        Intent forwarded = nextStartedService(IpRegistrationService.class);
        // onHandleIntent is called directly on the test thread, so the registration id is saved by
        // the time the next line reads it.
        Robolectric.buildService(IpRegistrationService.class, forwarded).create().get().onHandleIntent(forwarded);
        assertEquals("reg-123", AlertingPrefs.getRegistrationId(app));
    }
}
