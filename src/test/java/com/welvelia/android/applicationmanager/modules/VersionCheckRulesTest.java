/*
 * Launches the app under Robolectric with AppHost against the InitAppServer that AppHost.setUp
 * provides, and watches what the remote configuration checks do. Each test sets fields on the
 * server, relaunches, then waits for a shown text, for the AGS service's call count to rise, or
 * for the task runner to end. launch() destroys an activity that is still alive before starting a
 * new one, so every launch goes through the checks from the start.
 */
package com.welvelia.android.applicationmanager.modules;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvelia.android.applicationmanager.activity.JdkXmlShadow;
import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.android.sbtvvm.activity.AppHost;
import com.welvelia.android.sbtvvm.activity.SFRVVMMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.InitAppServer;

/**
 * The rules of the remote configuration checks, as a first launch shows them: an answer the app
 * cannot use, the tolerance of the clock check and the launch that takes the NPS poll.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VVMApplication.class, shadows = JdkXmlShadow.class)
public class VersionCheckRulesTest {

    /**
     * The exact text the tests wait for when an answer cannot be used.
     */
    private static final String UNAVAILABLE = "Le service est momentanément indisponible. Merci de réessayer plus tard.";
    private final AppHost host = new AppHost();
    /**
     * Taken from AppHost.initApp after AppHost.setUp in each test's setUp.
     */
    private InitAppServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
        server = AppHost.initApp;
    }

    @After
    public void tearDown() {
        host.tearDown();
    }

    /** Launches the app again, from the start. */
    private SFRVVMMain launch() {
        // There is no controller before the first launch; an activity already destroyed is left
        // alone, and a live one is taken down in lifecycle order.
        if (host.controller != null && !host.controller.get().isDestroyed()) {
            host.controller.pause().stop().destroy();
        }
        return host.launch(null);
    }

    /** Launches and waits until the chain goes on to the next check (the AGS service is asked) or the clock's message shows. */
    private boolean clockAccepted() throws InterruptedException {
        // The AGS call count before this launch; a rise means the clock check passed and the chain
        // moved on.
        int asked = AppHost.ags.calls;
        launch();
        host.await("the clock's verdict", () -> AppHost.ags.calls > asked
                || host.texts().stream().anyMatch(t -> t.startsWith("La date de votre mobile")));
        // Checked again because await ends on either condition; if the clock's message showed, the
        // count has not risen and the result is false.
        return AppHost.ags.calls > asked;
    }

    @Test
    public void unusableAnswersAreCommunicationFailures() throws Exception {
        // Three kinds of unusable answer, each expected to end on the same message: an error code
        // in the answer, an HTTP 500 and a different secret key.
        server.errorCode = "503";
        server.errorMessage = "maintenance";
        launch();
        host.await(UNAVAILABLE, () -> host.texts().contains(UNAVAILABLE));

        // Cleared so that only the HTTP status is wrong in the second case.
        server.errorCode = null;
        server.httpStatus = 500;
        launch();
        host.await(UNAVAILABLE, () -> host.texts().contains(UNAVAILABLE));

        server.httpStatus = 200;
        server.secretKey = "another-key";
        launch();
        host.await(UNAVAILABLE, () -> host.texts().contains(UNAVAILABLE));
        assertTrue(host.texts().contains("Quitter"));
    }

    @Test
    public void clockIsToleratedWithinTenMinutesOfTheServer() throws Exception {
        // Offsets of 598 seconds either way are accepted and 603 rejected, so the ten-minute
        // (600-second) limit lies between them.
        server.clockOffsetSeconds = 598;
        assertTrue(clockAccepted());
        server.clockOffsetSeconds = -598;
        assertTrue(clockAccepted());

        server.clockOffsetSeconds = 603;
        assertFalse(clockAccepted());
        server.clockOffsetSeconds = -603;
        assertFalse(clockAccepted());
    }

    @Test
    public void npsPollIsTakenOnTheLaunchItNames() throws Exception {
        // The poll names launch 2, so the first launch must not match it and the second must.
        server.npsPolls.add(2);
        SFRVVMMain main = launch();
        host.toPage("/vvm/inbox");
        // Waits for the task runner to end so the module's NPS state is final before it is read.
        host.await("the end", () -> !main.getTaskRunner().isAlive());
        assertFalse(((CompatibilityVersionModule) main.getTaskRunner().getModule(CompatibilityVersionModule.class)).isNpsMatched());

        SFRVVMMain later = launch();
        host.await("the end", () -> !later.getTaskRunner().isAlive());
        assertTrue(((CompatibilityVersionModule) later.getTaskRunner().getModule(CompatibilityVersionModule.class)).isNpsMatched());
    }
}
