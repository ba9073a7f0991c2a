package com.welvelia.vvm.data.cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welvelia.android.sbtvvm.VVMApplication;
import com.welvelia.vvm.calls.VvmTestSupport;
import com.welvelia.vvm.data.model.Call;
import com.welvelia.vvm.data.model.CallId;
import com.welvelia.vvm.data.model.ErrorCode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.VvmSoapService;

/**
 * A delete that fails for want of the server is queued by the RetryManager and replayed by its
 * timer task once the server answers again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VVMApplication.class)
public class RetryManagerTest {

    private VvmSoapService server;
    private VoicemailDataManager manager;

    @After
    public void tearDown() {
        manager.release();
        server.stop();
    }

    @Test
    public void failedDeleteIsRetriedWhenTheServerIsBack() throws Exception {
        server = VvmTestSupport.startStandIn();
        manager = VoicemailDataManager.getInstance(RuntimeEnvironment.getApplication());
        VvmTestSupport.Events events = new VvmTestSupport.Events();
        manager.submitRequest(events.listener);
        manager.getProfile().setEnabled(true);
        events.await("onCallsUpdated", null);
        Call call = manager.getGreetingStore().getCall(new CallId("msg101"));

        server.stop();
        manager.getProfile().deleteGreetings(new Call[] {call});
        events.await("onError3", ErrorCode.DELETE_MESSAGES_ERROR);
        assertTrue(manager.isRetryBusy());

        server = VvmTestSupport.startStandIn();
        RetryManager retryManager = null;
        for (Object listener : manager.getUpdateManager().getListeners()) {
            if (listener instanceof RetryManager) {
                retryManager = (RetryManager) listener;
            }
        }
        new RetryTasksTimerTask(retryManager).run();
        events.await("onCallIdsMoved", null);

        assertFalse(manager.isRetryBusy());
        assertNull(server.describe("msg101"));
        assertNull(manager.getGreetingStore().getCall(new CallId("msg101")));
    }
}
