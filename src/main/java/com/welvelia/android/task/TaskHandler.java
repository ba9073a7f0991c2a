package com.welvelia.android.task;

import android.os.Handler;
import android.os.Message;

/**
 * The message handler of a task executor.
 */
public final class TaskHandler extends Handler {
    final TaskExecutor executor;

    /**
     * Constructor of the main handler.
     *
     * @param executor the owning executor.
     */
    protected TaskHandler(final TaskExecutor executor) {
        // The no-argument Handler binds to the Looper of the thread creating the executor, so that
        // thread must have one.
        super();
        this.executor = executor;
    }

    @Override
    public final void handleMessage(final Message message) {
        // Messages arriving before start() or after any stop() are dropped, so their jobs keep
        // their callbacks.
        if (this.executor.allWorkersRunning() && this.executor.started) {
            switch (message.what) {
                case 4924: // The current worker starts a task; it is not idle anymore
                    if (this.executor.observer != null && !this.executor.notified) {
                        this.executor.notified = true;
                    }
                    // -1 means the message is tied to no worker. Any other value must be a valid
                    // index into idle.
                    if (message.arg1 != -1) {
                        this.executor.idle[message.arg1] = false;
                    }
                    break;
                case 4923: // The current worker is waiting for a task; it is idle now
                    if (message.arg1 != -1) {
                        this.executor.idle[message.arg1] = true;
                    }
                    // The busy flag clears only once every worker is idle, and only while an
                    // observer is set.
                    if (this.executor.observer != null && this.executor.allWorkersIdle() && this.executor.notified) {
                        this.executor.notified = false;
                    }
                    break;
                // The job is released from its dispatcher
                case 4920: // Job done
                    // Detaching the callback means the job can no longer route results through its
                    // JobTask.
                    final CallbackHolder holder1 = (CallbackHolder) message.obj;
                    holder1.setCallback(null);
                    break;
                case 4921: // Job not completed
                    final CallbackHolder holder2 = (CallbackHolder) message.obj;
                    holder2.setCallback(null);
                    break;
                case 4922:
                    final CallbackHolder holder3 = (CallbackHolder) message.obj;
                    holder3.setCallback(null);
                    break;
                case 4925: // Results dispatched to the executor callback
                    // Exceptions from the dispatcher, including a ClassCastException when obj is
                    // not an Integer[], do not leave handleMessage.
                    try {
                        if (this.executor.callback != null) {
                            this.executor.callback.dispatch((Integer[]) message.obj);
                        }
                    } catch (Throwable t) {
                        /* Nothing to do */
                    }
                    break;
                case 4919: // Task failure
                    final TaskFailure failure = (TaskFailure) message.obj;
                    // failure.task must implement CallbackHolder. JobTask only posts Job instances
                    // here, and Job extends CallbackHolder.
                    final CallbackHolder holder4 = (CallbackHolder) failure.task;
                    holder4.setCallback(null);
                    break;
                case 4926: // Results dispatched by a job
                    final TaskInvocation invocation = (TaskInvocation) message.obj;
                    try {
                        // This runs on the handler's thread, so Job.dispatch is called there
                        // rather than on the worker thread.
                        invocation.invoke();
                    } catch (Throwable t) {
                        /* Nothing to do */
                    }
                    break;
                default:
                    break;
            }
        }
        super.handleMessage(message);
    }
}
