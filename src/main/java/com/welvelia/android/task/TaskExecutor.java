package com.welvelia.android.task;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;

/**
 * A thread execution manager.
 * <p/>
 * <p>This task executor runs a fixed number of worker threads to perform tasks in parallel.
 */
public final class TaskExecutor implements CallbackHolder {
    /**
     * The main message queue for the whole executor.
     */
    protected final Handler handler;
    /**
     * The worker pool for this executor.
     */
    protected final TaskWorker[] workers;
    /**
     * The idle flag of each worker.
     */
    protected final boolean[] idle;
    /**
     * Whether the executor has been marked as busy.
     */
    protected boolean notified;
    protected Observer2 observer;
    protected int maxQueued;
    protected Dispatcher callback;
    /**
     * Indicates if the executor has been started or not.
     */
    protected boolean started;
    /**
     * A common timer instance for managing timeouts.
     */
    private Timer timer;

    /**
     * Instantiates a task executor with two worker threads.
     */
    public TaskExecutor() {
        super();
        this.notified = false;
        this.observer = null;
        this.maxQueued = Integer.MAX_VALUE;
        this.callback = null;
        this.started = false;

        this.handler = new TaskHandler(this);
        // The worker count is fixed at two, and Math.max keeps it at least one, so the workers and
        // idle arrays are never empty.
        final int max = Math.max(1, 2);
        final TaskWorker[] ls = new TaskWorker[max];
        for (int i = 0; i < ls.length; i++) {
            ls[i] = new TaskWorker(this.handler, i);
        }
        this.workers = ls;
        // Holds one idle flag per worker, indexed by the worker's index. All flags start false, so
        // allWorkersIdle() stays false until every worker has reported idle.
        this.idle = new boolean[max];
    }

    /**
     * Starts this task executor.
     */
    public final void start() {
        // The handler ignores every message while started is false.
        this.started = true;
        for (int i = 0; i < this.workers.length; i++) {
            this.workers[i].start();
        }
        if (this.timer == null) {
            this.timer = new Timer();
        }
    }

    /**
     * arg1 is read only for worker state messages, which take the worker index there. Messages
     * posted through this method carry 0.
     */
    protected final void postMessage(final int what, final Object object) {
        final Message message = Message.obtain();
        message.obj = object;
        message.arg1 = 0;
        message.what = what;
        this.handler.sendMessage(message);
    }

    @Override
    public final void setCallback(final Dispatcher dispatcher) {
        this.callback = dispatcher;
    }

    /**
     * Stops the executor. Worker threads are terminated as soon as they finish their current tasks, even if they are
     * still waiting for other tasks.
     */
    public final void stop() {
        // Clearing started first makes the handler drop messages that workers have already queued.
        this.started = false;
        final TaskWorker[] ls = this.workers;
        for (int i = 0; i < ls.length; i++) {
            ls[i].stop();
        }
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        this.callback = null;
    }

    /**
     * Only stop() changes accepting, and only to false. Once any worker is stopped, this returns
     * false and the handler ignores all messages.
     */
    protected final boolean allWorkersRunning() {
        boolean ok = false;
        final TaskWorker[] ls = this.workers;
        for (int i = 0; i < ls.length; i++) {
            if (!ls[i].isAccepting()) {
                return ok;
            }
        }
        ok = true;
        return ok;
    }

    protected final boolean allWorkersIdle() {
        boolean ok = false;
        final boolean[] ls = this.idle;
        for (int i = 0; i < ls.length; i++) {
            if (!ls[i]) {
                return ok;
            }
        }
        ok = true;
        return ok;
    }

    @Override
    protected final void finalize() throws Throwable {
        // Stops the workers and the timer if the executor is collected without stop() being
        // called.
        this.stop();
        super.finalize();
    }
}
