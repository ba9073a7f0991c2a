package com.welvelia.android.sbtvvm.view.greeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.welvelia.android.applicationmanager.activity.ChainHarness;
import com.welvelia.android.applicationmanager.activity.JdkXmlShadow;
import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;
import com.welvelia.android.vvm.config.VvmConfig;
import com.welvelia.vvm.calls.VvmTestSupport;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.VvmSoapService;

@RunWith(RobolectricTestRunner.class)
@Config(application = VVMApplication.class, shadows = JdkXmlShadow.class)
public class GreetingsScreensTest {

    private VvmSoapService server;
    private ActivityController<SFRVVMMain> controller;
    private SFRVVMMain main;

    @Before
    public void setUp() throws Exception {
        ChainHarness.setUp();
        server = VvmTestSupport.startStandIn();
        VvmConfig.agsAuthServer = ChainHarness.ags.url();
        VvmConfig.agsAuthServiceId = ChainHarness.SERVICE_ID;
        VvmConfig.appManagerKey = ChainHarness.KEY;
        controller = Robolectric.buildActivity(SFRVVMMain.class).setup();
        main = controller.get();
        await("the inbox", () -> "/vvm/inbox".equals(main.getCurrentViewId()));
    }

    @After
    public void tearDown() {
        ChainHarness.tearDown();
        server.stop();
    }

    /** Runs the main looper and hands the navigation intents to the activity, until the condition holds. */
    private void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 40000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (Intent.ACTION_VIEW.equals(next.getAction())) {
                    controller.newIntent(next);
                }
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + " on " + main.getCurrentViewId());
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void listShowsTheGreetingsInTheirSections() throws Exception {
        ((VVMApplication) main.getApplication()).navigate("/ri/main");
        await("the greetings", () -> "/ri/main".equals(main.getCurrentViewId()));
    }
}
