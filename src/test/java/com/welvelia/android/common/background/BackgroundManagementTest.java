/*
 * Follows the background management alarm from its broadcast to the service. alarmGoesOff sends
 * the broadcast, runs the main looper so the receiver handles it, checks that the recorded service
 * intent resolves to BackgroundManagementService, and then runs that service by hand, because
 * Robolectric only records service starts. The test fires it once with the inbox visible and once
 * after the activity is paused and stopped, and expects the activity to finish only the second
 * time.
 */
package com.welvelia.android.common.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.welvelia.android.applicationmanager.activity.JdkXmlShadow;
import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.android.sbtvvm.activity.AppHost;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The background management alarm: when it goes off, its broadcast reaches the receiver, which
 * hands it to the service, which finishes the app's activity once none is visible.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VVMApplication.class, shadows = JdkXmlShadow.class)
public class BackgroundManagementTest {
    private final AppHost host = new AppHost();
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        host.tearDown();
    }

    /** The alarm's broadcast, as SFRApplication.onBackground sets it, and the service it starts. */
    private void alarmGoesOff() {
        // setPackage keeps the broadcast within this app's receivers.
        app.sendBroadcast(new Intent("com.welvelia.android.common.BACKGROUND").setPackage(app.getPackageName()));
        // Broadcasts are delivered on the main looper; idling runs the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull(start);
        // Resolved through the manifest to check that the intent targets the expected service.
        ResolveInfo service = app.getPackageManager().resolveService(start, 0);
        assertEquals(BackgroundManagementService.class.getName(), service.serviceInfo.name);
        // Creates the service with the received intent and delivers one start command (flags 0,
        // start id 1).
        Robolectric.buildService(BackgroundManagementService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void alarmFinishesTheActivityOnlyOnceItIsInTheBackground() throws Exception {
        final SFRVVMMain main = host.launch(null);
        host.toPage("/vvm/inbox");
        // getNextStartedService removes each recorded intent, so draining them here makes the next
        // one read come from the alarm.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services the app started itself
        }

        alarmGoesOff();
        assertFalse(main.isFinishing());

        // Pausing and stopping leaves no activity visible, which is the case in which the service
        // must finish it.
        host.controller.pause().stop();
        alarmGoesOff();
        assertTrue(main.isFinishing());
    }
}
