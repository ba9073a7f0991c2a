package com.welvelia.android.task;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import java.util.LinkedList;

/**
 * The worker part of the executor, the one that actually runs the tasks.
 */
public final class TaskWorker {
    /**
     * The thread performing tasks.
     */
    private WorkerThread thread;
    /**
     * The handler notified of this worker's idle and busy state.
     */
    protected final Handler handler;
    /**
     * The global worker index.
     */
    protected final int index;
    /**
     * Set to false by stop(). Nothing here sets it back to true, and the executor's handler then
     * drops all messages.
     */
    private boolean accepting = true;
    /**
     * The queue key that nextTask tries first. On a miss, it falls back to the lowest key present.
     */
    private int nextPriority = -1;
    private int lastPriority = -1;
    /**
     * Maps a priority key to a LinkedList of Runnables. It is also the monitor that nextTask waits
     * on.
     */
    private final SparseArray queues = new SparseArray();

    /**
     * Instantiates a new worker.
     *
     * @param handler the executor's handler to report to.
     * @param index   the worker index.
     */
    public TaskWorker(final Handler handler, final int index) {
        super();
        this.handler = handler;
        this.index = index;
    }

    /**
     * Starts this worker and its associated thread.
     * <p/>
     * This method is called at the executor level.
     */
    public final synchronized void start() {
        // A live thread is reused: a pending pause (2) is cancelled, a paused thread (3) is woken,
        // and a stopping thread (4) is replaced by a new one.
        if (this.thread != null && this.thread.isAlive()) {
            switch (this.thread.state) {
                case 2:
                    this.thread.state = 1;
                    break;
                case 3: // The thread waits to be resumed
                    this.thread.state = 1;
                    // notify needs the monitor of the thread object, which is the one
                    // WorkerThread.run waits on.
                    synchronized (this.thread) {
                        this.thread.notify();
                    }
                    break;
                case 4:
                    this.thread = new WorkerThread(this);
                    this.thread.state = 1;
                    this.thread.start();
                    break;
                default:
                    break;
            }
        } else {
            this.thread = new WorkerThread(this);
            this.thread.state = 1;
            this.thread.start();
        }
    }

    /**
     * Stops this worker and its associated thread.
     */
    public final synchronized void stop() {
        // Pending tasks are discarded. The interrupt below wakes a thread blocked in nextTask or
        // paused in wait(), and that thread then exits.
        this.accepting = false;
        synchronized (this.queues) {
            this.queues.clear();
        }
        if (this.thread != null) {
            if (this.thread.state == 1) {
                // Only a running thread is marked to stop. A paused thread leaves through the
                // interrupt instead.
                this.thread.state = 4;
            }
            this.thread.interrupt();
            this.thread = null;
        }
    }

    public final boolean isAccepting() {
        return this.accepting;
    }

    /**
     * Gets the next task to perform, if any.
     */
    protected final Runnable nextTask() {
        // Blocks while no task is queued, and returns null if interrupted. The caller skips a null
        // task.
        synchronized (this.queues) {
            final int size = this.queues.size();
            int key;
            Runnable task;
            // Reports idle, with this worker's index in arg1, before waiting for work.
            if (size == 0) {
                lastPriority = -1;
                final Message idle = Message.obtain();
                idle.what = 4923;
                idle.arg1 = this.index;
                this.handler.sendMessage(idle);
                try {
                    this.queues.wait();
                } catch (final InterruptedException e) {
                    return null;
                }
                if (this.queues.size() == 0) {
                    return null;
                }
            }
            // A hit on the preferred key reports busy. A miss reports idle again and takes the
            // smallest key, because SparseArray keeps its keys sorted.
            key = this.nextPriority;
            LinkedList stack = (LinkedList) this.queues.get(key);
            if (stack == null) {
                final Message idle = Message.obtain();
                idle.what = 4923;
                idle.arg1 = this.index;
                this.handler.sendMessage(idle);
                key = this.queues.keyAt(0);
                stack = (LinkedList) this.queues.get(key);
            } else {
                final Message active = Message.obtain();
                active.what = 4924;
                active.arg1 = this.index;
                this.handler.sendMessage(active);
            }
            // Takes the task at the tail of that key's list.
            task = (Runnable) stack.removeLast();
            this.lastPriority = key;
            // Empty lists are removed so that size() counts only keys with pending tasks, which
            // the wait check above relies on.
            if (stack.isEmpty()) {
                this.queues.remove(key);
            }
            return task;
        }
    }
}
