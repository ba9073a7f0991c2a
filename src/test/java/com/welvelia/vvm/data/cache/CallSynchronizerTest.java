/*
 * Checks how CallSynchronizer diffs the stored calls against the server's list, matching them by
 * call id. The call helper builds a UrlMessage from an id, status, trash flag and date, so the
 * stored and server copies of a call can be set up apart. After synchronise, the tests read the
 * added, updated and removed arrays, the merged current list and hasChanges.
 */
package com.welvelia.vvm.data.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.welvelia.vvm.calls.UrlMessage;
import com.welvelia.vvm.data.model.Call;
import com.welvelia.vvm.data.model.CallId;
import com.welvelia.vvm.data.model.CallStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The diff between the stored calls and the calls the server lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CallSynchronizerTest {

    private static Call call(String id, CallStatus status, boolean trash, long date) {
        UrlMessage call = new UrlMessage();
        call.setCallId(new CallId(id));
        call.setStatus(status);
        call.setTrash(trash);
        call.setDate(date);
        return call;
    }

    @Test
    public void storedAndServerCallsAreDiffed() {
        Call keptStored = call("a", CallStatus.NEW, false, 30);
        Call readStored = call("b", CallStatus.NEW, false, 10);
        Call goneStored = call("c", CallStatus.READ, false, 20);
        Call added = call("d", CallStatus.NEW, false, 5);
        // Stored a, b and c against server a, b and d: a is unchanged, b has turned READ on the
        // server, c is gone and d is new.
        CallSynchronizer sync = new CallSynchronizer(new Call[] {keptStored, readStored, goneStored},
                new Call[] {call("a", CallStatus.NEW, false, 30), call("b", CallStatus.READ, false, 10), added});

        sync.synchronise();

        assertTrue(sync.hasChanges());
        // the dispatcher inserts getAddedCalls, updates getUpdatedCalls and deletes getRemovedCalls
        assertArrayEquals(new Call[] {added}, sync.getAddedCalls());
        // The update lands on the stored object itself: readStored is reported as updated and now
        // carries the server's READ status.
        assertArrayEquals(new Call[] {readStored}, sync.getUpdatedCalls());
        assertEquals(CallStatus.READ, readStored.getStatus());
        assertArrayEquals(new Call[] {goneStored}, sync.getRemovedCalls());
        // every call still listed, oldest first, stored objects kept
        Call[] listed = sync.getCurrentCalls();
        assertEquals(3, listed.length);
        // Sorted by ascending date, d (5), b (10) and a (30); a and b are the stored instances,
        // not the server copies.
        assertSame(added, listed[0]);
        assertSame(readStored, listed[1]);
        assertSame(keptStored, listed[2]);
    }

    @Test
    public void sameCallsGiveNoChange() {
        // The same id, status, trash flag and date on both sides yield no change.
        CallSynchronizer sync = new CallSynchronizer(new Call[] {call("a", CallStatus.READ, true, 1)},
                new Call[] {call("a", CallStatus.READ, true, 1)});

        sync.synchronise();

        assertFalse(sync.hasChanges());
        assertEquals(0, sync.getAddedCalls().length + sync.getUpdatedCalls().length + sync.getRemovedCalls().length);
    }
}
