/*
 * Runs on a timer and replays every task queued in the retry manager's ongoingTasks map, holding a
 * lock on that map. Each run raises a task's retry count, keeps or drops the task by that count,
 * then performs it. A message fetch re-enables the profile, and a delete removes greetings by id.
 * When tasks remain, it asks the manager to schedule another run using the smallest new retry
 * count seen; otherwise it clears the manager's retryScheduled flag.
 */
package com.welvelia.vvm.data.cache;

import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.BasicCall;
import com.welvelia.vvm.data.model.Call;

import java.util.TimerTask;

/**
 * Replays the pending tasks of the retry manager; a task is dropped once it
 * has been retried more than three times.
 */
final class RetryTasksTimerTask extends TimerTask
{
    /**
     * Owner of the shared task map, the retryScheduled flag and the rescheduling call; all are
     * reached through this reference.
     */
    final RetryManager manager;

    RetryTasksTimerTask(final RetryManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (Logger.isDebugEnabled()) {
            String LOG_TAG = RetryManager.TAG;
            String message = "RetryTasksTimerTask run() => (ongoingTaskQueue current size=" + this.manager.ongoingTasks.size() + ")";
        }
        // Holding the map's lock for the whole pass keeps other code that locks the same map from
        // adding or removing tasks until the rescheduling decision is made.
        synchronized (this.manager.ongoingTasks) {
            // Keys are copied to an array first, so entries can be removed inside the loop without
            // disturbing the iteration. taskType serves as the index into this array.
            String[] taskIds = (String[])this.manager.ongoingTasks.keySet().toArray(new String[0]);
            int minRetryCount = Integer.MAX_VALUE;
            int taskType = 0;
            while (taskType < taskIds.length) {
                RetryTask task = (RetryTask) this.manager.ongoingTasks.get(taskIds[taskType]);
                // Counts go up before the keep-or-drop test, so a task whose count reaches 4 is
                // removed yet still performed once more in this pass. For example, counts 0 and 3
                // become 1 and 4; the second task is removed and minRetryCount ends at 1.
                int newCount = task.getRetryCount() + 1;
                if (minRetryCount > newCount) {
                    minRetryCount = newCount;
                }

                task.setRetryCount(newCount);
                if (newCount <= 3) {
                    if (Logger.isDebugEnabled()) {
                        String LOG_TAG = RetryManager.TAG;
                        String message = "Update task in ongoing retry task queue: " + task + ".";
                    }
                    this.manager.ongoingTasks.put(taskIds[taskType], task);
                } else {
                    if (Logger.isWarnEnabled()) {
                        String LOG_TAG = RetryManager.TAG;
                        String message = "Quicked task from ongoing retry task queue: " + task.toShortString() + ".";
                    }
                    this.manager.ongoingTasks.remove(taskIds[taskType]);
                }
                switch (task.getType()) {
                    case GET_MESSAGES:
                        this.manager.getManager().getProfile().setEnabled(true);
                        break;
                    case DELETE_MESSAGES:
                        // params must be a String[] at runtime, one message id per entry, or this
                        // cast fails.
                        String[] messageIds = (String[])task.getParams();
                        Call[] calls = new Call[messageIds.length];
                        for (int i = 0; i < messageIds.length; ++i) {
                            calls[i] = BasicCall.createCall(messageIds[i]);
                        }
                        // A failing delete is caught so that the remaining tasks and the
                        // rescheduling below still run.
                        try {
                            this.manager.getManager().getProfile().deleteGreetings(calls);
                        } catch (RuntimeException e) {
                            if (Logger.isErrorEnabled()) {
                                String LOG_TAG = RetryManager.TAG;
                            }
                        }
                        break;
                    default:
                        if (Logger.isWarnEnabled()) {
                            String LOG_TAG = RetryManager.TAG;
                            String message = "RETRY_TASK_TYPE " + task.getType().name() + " not supported.";
                        }
                }

                taskType++;
            }

            // Another run is scheduled only while tasks remain; an empty queue ends the chain, and
            // the next new task schedules a run again.
            if (this.manager.ongoingTasks.size() > 0) {
                if (Logger.isDebugEnabled()) {
                    String LOG_TAG = RetryManager.TAG;
                    String message = "Relaunch TimerTask (minRetryCount=" + minRetryCount + ")";
                }
                this.manager.scheduleRetry(minRetryCount);
            } else {
                this.manager.retryScheduled = false;
            }
        }
    }
}
