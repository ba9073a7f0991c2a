/*
 * Listens to voicemail events and keeps a table of failed operations to retry. Tasks are keyed by
 * their short string. A failed message fetch queues the shared default task, and a failed delete
 * queues a delete task carrying the message ids. A successful sync or calls update removes the
 * default task, and moved call ids remove the matching delete task. When a task enters the table
 * and no retry cycle is running, a timer task is scheduled for 20 s later. scheduleRetry maps
 * later counts to longer delays.
 */
package com.welvelia.vvm.data.cache;

import android.content.Context;

import com.welvelia.vvm.net.response.SoapFaultException;
import com.welvelia.vvm.download.Logger;
import com.welvelia.vvm.data.model.CallId;
import com.welvelia.vvm.data.model.CallLists;
import com.welvelia.vvm.data.model.ErrorCode;
import com.welvelia.vvm.data.model.ResultCode;

import java.util.Hashtable;
import java.util.Timer;

public class RetryManager extends NoOpListener {
    static final String TAG = "[VVM " + RetryManager.class.getSimpleName() + "]";

    /**
     * Tasks whose short strings are equal share one key, so a second failure of the same kind is
     * not queued twice.
     */
    Hashtable ongoingTasks = new Hashtable();

    /**
     * Keeps a single retry cycle in flight. It is cleared only when scheduleRetry gets a count
     * above 2.
     */
    boolean retryScheduled = false;

    private Timer retryTimer;

    private Context context;

    private VoicemailDataManager manager;

    public RetryManager(Context context) {
        this.context = context;
    }

    /**
     * Maps the attempt count to a delay: 0 gives 20 s, 1 gives 60 s and 2 gives 300 s; for
     * example, count 1 schedules the task 60000 ms ahead. For 3 or more nothing is scheduled and
     * retryScheduled turns false, so the next queued task starts again from 0. The timer is
     * created on first use and reused afterwards.
     */
    void scheduleRetry(int count) {
        if (retryTimer == null) {
            retryTimer = new Timer(RetryManager.class.getSimpleName() + "_"
                    + System.currentTimeMillis());
        }
        RetryTasksTimerTask task = new RetryTasksTimerTask(this);
        switch (count) {
            case 0:
                if (Logger.isDebugEnabled()) {
                }
                retryTimer.schedule(task, 20 * 1000);
                break;
            case 1:
                if (Logger.isDebugEnabled()) {
                }
                retryTimer.schedule(task, 60 * 1000);
                break;
            case 2:
                if (Logger.isDebugEnabled()) {
                }
                retryTimer.schedule(task, 300 * 1000);
                break;
            default:
                if (Logger.isDebugEnabled()) {
                }
                retryScheduled = false;
                break;
        }
    }

    private void addToOngoingQueue(RetryTask task) {
        if (Logger.isDebugEnabled()) {
            String message = "addToOngoingRetryTaskQueue(" + task + ")";
        }
        if (ongoingTasks.containsKey(task.toShortString())) {
            if (Logger.isDebugEnabled()) {
                String message = "Already in ongoing retry task queue : " + task.toShortString();
            }
        } else {
            // The shared default task may come back with the count of an earlier cycle.
            task.setRetryCount(0);
            ongoingTasks.put(task.toShortString(), task);
            if (!retryScheduled) {
                retryScheduled = true;
                // Timer.schedule throws IllegalStateException once the timer has been cancelled,
                // as after shutdown.
                try {
                    scheduleRetry(0);
                } catch (IllegalStateException ise) {
                    if (Logger.isErrorEnabled()) {
                    }
                }
            }
        }
    }

    /**
     * Matching is by short string, so a newly built task with the same type and ids removes the
     * queued one.
     */
    private void removeFromOngoingQueue(RetryTask task) {
        if (Logger.isDebugEnabled()) {
            String message = "removeFromOngoingRetryTaskQueue(" + task.toShortString() + ")";
        }
        if (ongoingTasks.containsKey(task.toShortString())) {
            ongoingTasks.remove(task.toShortString());
        } else if (Logger.isVerboseEnabled()) {
            String message = "Task is not in OngoingRetryTaskQueue: " + task.toShortString();
        }
    }

    /**
     * Fetched lazily from the singleton rather than passed in.
     */
    public final VoicemailDataManager getManager() {
        if (manager == null) {
            manager = VoicemailDataManager.getInstance(context);
        }
        return manager;
    }

    @Override
    public final void onCallsUpdated(CallLists callLists) {
        removeFromOngoingQueue(RetryTask.DEFAULT);
    }

    @Override
    public final void onError3(ErrorCode error, String details, Object data) {
        // A fault whose status matches "Generic_UserNotFound", ignoring case, is dropped and never
        // queued.
        if (data instanceof SoapFaultException) {
            if (((SoapFaultException) data).getStatus().equalsIgnoreCase("Generic_UserNotFound")) {
                if (Logger.isDebugEnabled()) {
                }
                return;
            }
        }
        switch (error) {
            case GET_MESSAGES_ERROR:
                addToOngoingQueue(RetryTask.DEFAULT);
                break;
            case DELETE_MESSAGES_ERROR:
                String[] ids = null;
                // Delete errors are queued only when the data is a String[] of ids; null data is
                // ignored and any other type is only logged.
                if (data != null) {
                    if (data instanceof String[]) {
                        ids = (String[]) data;
                        addToOngoingQueue(new RetryTask(RetryTaskType.DELETE_MESSAGES, ids));
                    } else if (Logger.isWarnEnabled()) {
                        String warning = new StringBuilder(
                                String.valueOf(ErrorCode.DELETE_MESSAGES_ERROR.name()))
                                .append(" obj not an instance of String[] but ")
                                .append(data.getClass().getName()).toString();
                    }
                    break;
                }
        }
    }

    @Override
    public final void onSuccess(ResultCode result, Object data) {
        switch (result) {
            case MESSAGE_SYNCHRONISATION_OK:
                removeFromOngoingQueue(RetryTask.DEFAULT);
                break;
            default:
                break;
        }
    }

    /**
     * True only while the table still exists and holds at least one task.
     */
    public final Boolean hasOngoingRetries() {
        if (ongoingTasks != null && !ongoingTasks.isEmpty()) {
            return true;
        }
        return false;
    }

    public final void shutdown() {
        // The table is set to null after clearing, so hasOngoingRetries reports false from then
        // on.
        ongoingTasks.clear();
        ongoingTasks = null;
        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer.purge();
        }
    }

    @Override
    public final void onCallIdsMoved(CallId[] callIds) {
        // Rebuilds the id array so the key matches the delete task queued for these calls.
        String[] ids = new String[callIds.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = callIds[i].getValue();
        }
        removeFromOngoingQueue(new RetryTask(RetryTaskType.DELETE_MESSAGES, ids));
    }
}
