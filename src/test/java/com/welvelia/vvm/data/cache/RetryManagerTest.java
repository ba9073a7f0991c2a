package com.welvelia.vvm.data.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.vvm.calls.VvmTestSupport;
import com.welvelia.vvm.data.model.Call;
import com.welvelia.vvm.data.model.CallId;
import com.welvelia.vvm.data.model.ErrorCode;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.VvmSoapService;

/**
 * A delete or a fetch that fails for want of the server is queued by the RetryManager and replayed
 * by its timer task.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VVMApplication.class)
public class RetryManagerTest {

    /**
     * Reassigned whenever a test restarts the service, so tearDown stops the current instance.
     */
    private VvmSoapService server;
    private VoicemailDataManager manager;
    private VvmTestSupport.Events events;

    @Before
    public void setUp() throws Exception {
        server = VvmTestSupport.startStandIn();
        manager = VoicemailDataManager.getInstance(RuntimeEnvironment.getApplication());
        events = new VvmTestSupport.Events();
        // Registered before any test step, so the callbacks the steps await are delivered to this
        // listener.
        manager.submitRequest(events.listener);
    }

    @After
    public void tearDown() {
        manager.release();
        server.stop();
    }

    @Test
    public void failedDeleteIsRetriedWhenTheServerIsBack() throws Exception {
        // Enabling the profile triggers the first fetch; once onCallsUpdated arrives, msg101 is in
        // the greeting store.
        manager.getProfile().setEnabled(true);
        events.await("onCallsUpdated", null);
        Call call = manager.getGreetingStore().getCall(new CallId("msg101"));

        // With the service stopped, the delete fails with DELETE_MESSAGES_ERROR and stays queued,
        // so isRetryBusy turns true.
        server.stop();
        manager.getProfile().deleteGreetings(new Call[] {call});
        events.await("onError3", ErrorCode.DELETE_MESSAGES_ERROR);
        assertTrue(manager.isRetryBusy());

        server = VvmTestSupport.startStandIn();
        // Running the timer task replays the queued delete against the restarted service;
        // onCallIdsMoved reports that it went through.
        new RetryTasksTimerTask(retryManager()).run();
        events.await("onCallIdsMoved", null);

        // After the replay the queue is empty, and msg101 is gone from both the server and the
        // local store.
        assertFalse(manager.isRetryBusy());
        assertNull(server.describe("msg101"));
        assertNull(manager.getGreetingStore().getCall(new CallId("msg101")));
    }

    @Test
    public void aFetchFailureAfterAnEarlierRetryCycleCountsItsRetriesAfresh() throws Exception {
        RetryManager retryManager = retryManager();
        // From here every request gets a 404, so the fetch started by enabling the profile fails
        // with GET_MESSAGES_ERROR.
        HttpServer failing = answerNotFoundInsteadOf(server);
        manager.getProfile().setEnabled(true);
        events.await("onError3", ErrorCode.GET_MESSAGES_ERROR);
        // Three timer runs, each retrying the fetch and failing again, build up the first cycle's
        // retry count.
        for (int i = 0; i < 3; i++) {
            new RetryTasksTimerTask(retryManager).run();
            events.await("onError3", ErrorCode.GET_MESSAGES_ERROR);
        }
        failing.stop(0);
        server = VvmTestSupport.startStandIn();
        // With the real service back, enabling again succeeds and empties the retry queue.
        manager.getProfile().setEnabled(true);
        events.await("onCallsUpdated", null);
        assertFalse(manager.isRetryBusy());

        failing = answerNotFoundInsteadOf(server);
        manager.getProfile().setEnabled(true);
        events.await("onError3", ErrorCode.GET_MESSAGES_ERROR);
        new RetryTasksTimerTask(retryManager).run();
        events.await("onError3", ErrorCode.GET_MESSAGES_ERROR);
        failing.stop(0);
        // Only the single timer run of the second cycle is counted, so the result is 1 rather than
        // a total that still includes the first cycle's three runs.
        assertEquals(1, RetryTask.DEFAULT.getRetryCount());
    }

    /** A web server on the service's port that knows none of its paths. */
    private static HttpServer answerNotFoundInsteadOf(VvmSoapService service) throws Exception {
        // Read before stop, so the replacement binds the same port that the app's requests go to.
        int port = service.port();
        service.stop();
        // No context is created, so the JDK server answers 404 to every path.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        failing.start();
        return failing;
    }

    private RetryManager retryManager() {
        // Gives the first update listener that is a RetryManager, or null when none is registered.
        for (Object listener : manager.getUpdateManager().getListeners()) {
            if (listener instanceof RetryManager) {
                return (RetryManager) listener;
            }
        }
        return null;
    }
}
