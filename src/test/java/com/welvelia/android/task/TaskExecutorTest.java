/*
 * Checks TaskExecutor's lifecycle: start launches workers that report idle back through a
 * main-thread handler, and stop ends them so that later reports are dropped. The test idles the
 * main looper itself, because a report only changes the executor's idle flags once the looper
 * handles it.
 */
package com.welvelia.android.task;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The application's executor: its workers start, report idle to the main thread, and stop. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskExecutorTest {

    /**
     * Polls until the deadline, idling the main looper on each pass before reading the flags, and
     * sleeps 10 ms between passes. A 5000 ms limit gives about 500 passes. Returns false if the
     * workers have not all reported idle by then.
     */
    private static boolean idleWithin(TaskExecutor executor, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (executor.allWorkersIdle()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    @Test
    public void startedWorkersReportIdleAndStopEndsThem() throws Exception {
        TaskExecutor executor = new TaskExecutor();
        // before start the handler drops the workers' reports
        assertFalse(executor.allWorkersIdle());

        executor.start();
        assertTrue(executor.allWorkersRunning());
        assertTrue(idleWithin(executor, 5000));

        executor.stop();
        assertFalse(executor.allWorkersRunning());
        // a report arriving after stop is dropped
        executor.idle[0] = false;
        // The message is posted and handled on the main looper just like a worker's report, and
        // flag 0 must stay false.
        executor.postMessage(4923, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(executor.allWorkersIdle());
    }
}
